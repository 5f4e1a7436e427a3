/*
 * Copies a picker element's attributes onto a PickerView. onAttach walks every key in the bundle
 * and calls the matching apply method for mode, range, range-key and value; other keys are
 * skipped. applyData serves the factory's setData call. Like range, it replaces the view's model,
 * but it reads the "data" property.
 */
package com.google.ui.widget;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.runtime.ui.widget.choice.picker.PickerData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ViewPropertyReader for the picker view.
 *
 */
public class PickerPropertyUpdater extends ViewPropertyReader<PickerView> {

  public PickerPropertyUpdater(ComponentContext host) {
    super(host);
  }

  private void applyMode(PickerView view, PropertyReader properties) {
    String mode = properties.getString("mode");
    // Any mode other than exactly "multiSelector", including a missing one, gives single
    // selection.
    view.setMultiSelect("multiSelector".equals(mode));
  }

  private void applyRange(PickerView view, PropertyReader properties) {
    view.setModel(PickerData.fromProperties(properties, "range"));
  }

  private void applyRangeKey(PickerView view, PropertyReader properties) {
    String key = properties.getString("range-key");
    // A null key leaves any earlier range key in place.
    if (key != null) {
      view.setRangeKey(key);
    }
  }

  private void applyValue(PickerView view, PropertyReader properties) {
    Object value = properties.get("value");
    List<Integer> values = new ArrayList<>();
    // A list is copied element by element; any other value is cast to a single index, so a value
    // of 2 gives the list [2].
    if (value instanceof List) {
      @SuppressWarnings("unchecked")
      List<Integer> objValues = (List<Integer>) value;
      for (Integer curValue : objValues) {
        values.add(curValue);
      }
    } else {
      values.add((Integer) value);
    }
    view.setValues(values);
  }

  @Override
  public void onAttach(PickerView view, PropertyReader properties) {
    Iterator<String> iterator = properties.keys().iterator();
    while (iterator.hasNext()) {
      switch (iterator.next()) {
      case "mode":
        applyMode(view, properties);
        break;
      case "range":
        applyRange(view, properties);
        break;
      case "range-key":
        applyRangeKey(view, properties);
        break;
      case "value":
        applyValue(view, properties);
        break;
      }
    }
  }

  public void applyData(PickerView view, PropertyReader properties) {
    view.setModel(PickerData.fromProperties(properties, "data"));
  }
}
