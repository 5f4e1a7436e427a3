/*
 * Binds the "radio-group" type to a RadioGroupView and turns the group's selection callback into a
 * "change" event. Property updates arrive through onUpdate: the "change" property installs or
 * clears the selection listener, and every other property goes to the base component. When
 * installed, the listener reads the value tag of the newly checked button, packs it with the
 * group's view values, and emits it through the emitter the component keeps for that group.
 */
package com.google.a.i.a.radio;

import android.content.Context;
import android.support.v4.R;
import android.view.View;
import android.widget.CompoundButton;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.model.ValueTable;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.EventPayload;

/**
 * Action binding component to add group functionality to radio buttons.
 */
public class RadioGroupComponent extends BaseViewComponent {

  public RadioGroupComponent(ComponentContext context) {
    super(context);
  }

  @Override
  public View createView(PropertyReader reader) {
    return createGroupView(reader);
  }

  @Override
  public String getType() {
    return "radio-group";
  }

  /**
   * Creates a radio group view.
   *
   * @param reader the property reader for attributes
   * @return newly created radio group view
   */
  public RadioGroupView createGroupView(PropertyReader reader) {
    Context context = getContext();
    RadioGroupView handle = new RadioGroupView(context);
    return handle;
  }

  /**
   * When bound is false, null goes to setSelectionListener, which drops any earlier listener.
   * Calling again with true replaces the listener rather than adding a second one.
   */
  protected void bindChangeListener(RadioGroupView group, String eventName, boolean bound) {
    RadioGroupView.OnSelectionChangeListener listener = null;
    if (bound) {
      listener = new RadioGroupView.OnSelectionChangeListener() {
        @Override
        public void onSelectionChanged(RadioGroupView g, CompoundButton button) {
          // If the group has no emitter, no event is sent; the selection still changes but is not
          // reported.
          EventEmitter emitter = getInfo(g);
          if (emitter != null) {
            String selectedLabel = (String) button.getTag(R.dimen.notification_action_icon_size);
            // A button without a value tag reports an empty string here, whereas the group's
            // getContent falls back to "on".
            if (selectedLabel == null) selectedLabel = "";
            // Sets the value tag of the checked button
            EventPayload data = new EventPayload();
            data.putDetail("value", selectedLabel);
            ValueTable dataset = ViewBuilder.getViewValues(g);
            if (dataset != null) {
              data.setDataset(dataset);
            }
            emitter.emit("change", data);
          }
        }
      };
    }
    group.setSelectionListener(listener);
  }

  @Override
  public void onUpdate(String id, View view, String property, boolean bound) {
    applyProperty(id, (RadioGroupView) view, property, bound);
  }

  public void applyProperty(String id, RadioGroupView group, String property, boolean bound) {
    if ("change".equals(property)) {
      bindChangeListener(group, property, bound);
    } else {
      super.onUpdate(id, group, property, bound);
    }
  }
}
