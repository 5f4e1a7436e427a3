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
  /**
   * One handler, created with the binding, is returned for every button.
   */
  private final CompoundButtonBinder attributeHandler;

  public CompoundButtonBinding(ComponentContext paramComponentContext) {
    super(paramComponentContext);
    attributeHandler = new CompoundButtonBinder(paramComponentContext);
  }

  /**
   * The dispatcher is registered under the key and also installed as the button's listener,
   * replacing any listener set earlier.
   */
  private final void attachCheckListener(String paramString, T componentView) {
    CheckedChangeDispatcher dispatcher = new CheckedChangeDispatcher(getHost());
    getBindingRegistry().put(paramString, dispatcher);
    componentView.setOnCheckedChangeListener(dispatcher);
  }

  /**
   * The event scope comes from the view found by this button's id prefix when one exists,
   * otherwise from the button itself. The binding is always made on paramT.
   */
  private void bindCheckedChange(String paramString1, T paramT, String paramString2, boolean paramBoolean) {
    String componentViewId = ViewBuilder.getIdString(paramT);
    View view;
    CompoundButton target;
    if (componentViewId != null && (view = findView(ViewBuilder.getPrefix(componentViewId))) != null) {
      target = (CompoundButton) view;
    } else {
      target = paramT;
    }
    CheckedChangeBinder.bind(getHost(), paramT, paramString2, paramBoolean, getInfo((View) target));
  }

  @Override
  public CompoundButtonBinder getHandler(T paramT) {
    return attributeHandler;
  }

  @Override
  public String getType() {
    return "compoundButton";
  }

  @Override
  public void register(String keyName, T paramT) {
    super.register(keyName, paramT);
    attachCheckListener(keyName, paramT);
  }

  @Override
  public void onUpdate(String keyName, T paramT, String paramString2, boolean paramBoolean) {
    // Only "change" is handled here; every other event goes to the superclass.
    if ("change".equals(paramString2)) {
      bindCheckedChange(keyName, paramT, paramString2, paramBoolean);
      return;
    }
    super.onUpdate(keyName, paramT, paramString2, paramBoolean);
  }
}
