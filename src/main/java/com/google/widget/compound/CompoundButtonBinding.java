/*
 * Builds compoundButton components. register adds a CheckedChangeDispatcher to the binding
 * registry under the key name and also sets it as the button's checked-change listener. onUpdate
 * binds "change" events through CheckedChangeBinder and passes other events to ButtonBuilder.
 * Every button gets the same CompoundButtonBinder for property handling.
 */
package com.google.widget.compound;

import android.view.View;
import android.widget.CompoundButton;

import com.google.engine.ComponentContext;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.CheckedChangeBinder;
import com.google.analytics.ui.events.CheckedChangeDispatcher;
import com.google.a.i.a.button.ButtonBuilder;

/**
 * compoundButton 组件：注册选中变化监听，并处理 "change" 事件的绑定
 */
public class CompoundButtonBinding<T extends CompoundButton> extends ButtonBuilder<T> {
  private final CompoundButtonBinder attributeHandler;

  public CompoundButtonBinding(ComponentContext context) {
    super(context);
    attributeHandler = new CompoundButtonBinder(context);
  }

  private final void attachCheckListener(String key, T componentView) {
    // The same new dispatcher goes into the registry and onto the button, so both refer to one
    // object.
    CheckedChangeDispatcher dispatcher = new CheckedChangeDispatcher(getHost());
    getBindingRegistry().put(key, dispatcher);
    componentView.setOnCheckedChangeListener(dispatcher);
  }

  /**
   * The event scope comes from the view found by this button's id prefix when one exists,
   * otherwise from the button itself. The binding is always made on the button.
   */
  private void bindCheckedChange(String key, T button, String event, boolean enabled) {
    String componentViewId = ViewBuilder.getIdString(button);
    View view;
    CompoundButton target;
    // The view found by the id prefix is cast to CompoundButton, so it must be one.
    if (componentViewId != null && (view = findView(ViewBuilder.getPrefix(componentViewId))) != null) {
      target = (CompoundButton) view;
    } else {
      target = button;
    }
    CheckedChangeBinder.bind(getHost(), button, event, enabled, getInfo(target));
  }

  @Override
  public CompoundButtonBinder getHandler(T button) {
    return attributeHandler;
  }

  @Override
  public String getType() {
    return "compoundButton";
  }

  @Override
  public void register(String keyName, T button) {
    // The base registration runs before the checked-change listener is attached.
    super.register(keyName, button);
    attachCheckListener(keyName, button);
  }

  @Override
  public void onUpdate(String keyName, T button, String event, boolean enabled) {
    if ("change".equals(event)) {
      bindCheckedChange(keyName, button, event, enabled);
      return;
    }
    super.onUpdate(keyName, button, event, enabled);
  }
}
