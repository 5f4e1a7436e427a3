/*
 * Creates CheckBoxGroup views, handles the "change" property itself and passes every other
 * property update to the base component. When "change" is set to true, the group gets a listener
 * that, on each box change, gathers the tag values of all checked boxes and emits a "change" event
 * with them as the "value" detail, plus the group's value table when there is one; setting it to
 * false removes the listener.
 */
package com.google.ui.checkbox;

import android.support.v4.R;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.model.ValueTable;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.EventPayload;

import java.util.ArrayList;

/**
 * Component that creates checkbox-group views.
 *
 */
public class CheckBoxGroupComponent extends BaseViewComponent {
  
  public CheckBoxGroupComponent(ComponentContext context) {
    super(context);
  }
  
  @Override
  public View createView(PropertyReader props) {
    return createGroup(props);
  }

  @Override
  public String getType() {
    return "checkbox-group";
  }

  protected void bindChangeHandler(
      final CheckBoxGroup group, 
      final String name,
      boolean flag) {
    
    // Each call replaces the group's listener, so setting the property again never adds a second
    // one.
    group.setListener(!flag ? null :
      new CheckBoxGroup.GroupCheckListener() {
        // emit a change event with the values of the checked boxes
        @Override
        public void onItemChecked(CheckBoxGroup group, CompoundButton checkBoxButton) {
          // No event is built when the group has no emitter.
          final EventEmitter emitter = getInfo(group);
          if (emitter != null) {
            ArrayList<String> checkedValues = new ArrayList<String>();
              int checkBoxCount = group.getCheckBoxCount();
              for (int i = 0; i < checkBoxCount; i++) {
                CheckBox checkBox = group.getCheckBox(i);
                if (checkBox.isChecked()) {
                  String value = (String)checkBox.getTag(R.dimen.notification_action_icon_size);
                  // Unlike getContent, which falls back to "on", an untagged checked box
                  // contributes an empty string here.
                  if (value == null) {
                    value = "";
                  }
                  checkedValues.add(value);
                }
              }
              
              final EventPayload payload = new EventPayload();
              payload.putDetail("value", checkedValues);
            final ValueTable table = ViewBuilder.getViewValues(group);
            if (table != null) {
              payload.setDataset(table);
            }
            
            emitter.emit("change", payload);
          }
        }
      }
    );
  }

  @Override
  public void onUpdate(String name, View component, String property, boolean setValue) {
    CheckBoxGroup group = (CheckBoxGroup) component;
    dispatchEvent(name, group, property, setValue);
  }

  public void dispatchEvent(String name, CheckBoxGroup group, String property, boolean setValue) {
    if ("change".equals(property)) {
      bindChangeHandler(group, property, setValue);
    }
    else {
      super.onUpdate(name, group, property, setValue);
    }
  }
  

  public CheckBoxGroup createGroup(PropertyReader props) {
    // Properties are not applied here; the group starts empty and collects boxes as children are
    // added.
    CheckBoxGroup group = new CheckBoxGroup(getContext());
    
    return group;
  }
}
