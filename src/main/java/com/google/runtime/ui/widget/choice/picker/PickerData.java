/*
 * Turns a property list into picker columns and gives the text each row shows.
 */
package com.google.runtime.ui.widget.choice.picker;

import com.google.engine.PropertyReader;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a picker: a list of values is one column, a list of lists one column each. A
 * value that is an object shows its field named by the range key.
 */
public class PickerData {
  private final List<List<?>> columns = new ArrayList<>();
  private String rangeKey;

  /**
   * Null when the key holds no list.
   */
  public static PickerData fromProperties(PropertyReader properties, String key) {
    List<Object> list = properties.getList(key, null);
    if (list == null) {
      return null;
    }
    PickerData data = new PickerData();
    // Only the first element decides: [[a,b],[c]] gives two columns and [a,b] gives one. In the
    // nested case a non-list element becomes an empty column, and an empty list gives one empty
    // column.
    if (!list.isEmpty() && list.get(0) instanceof List) {
      for (Object column : list) {
        data.columns.add(column instanceof List ? (List<?>) column : new ArrayList<>());
      }
    } else {
      data.columns.add(list);
    }
    return data;
  }

  public void setRangeKey(String key) {
    rangeKey = key;
  }

  public int getColumnCount() {
    return columns.size();
  }

  public List<String> getLabels(int column) {
    List<String> labels = new ArrayList<>();
    for (Object value : columns.get(column)) {
      if (value instanceof PropertyReader && rangeKey != null) {
        labels.add(((PropertyReader) value).getString(rangeKey));
      } else {
        // Values that are not property readers, or any value when no range key is set, show as
        // String.valueOf, so a null entry shows as "null".
        labels.add(String.valueOf(value));
      }
    }
    return labels;
  }
}
