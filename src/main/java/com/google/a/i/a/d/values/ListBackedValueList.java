/*
 * Adapts a plain Java list to ValueList by reading values by position and converting them on
 * demand. The numeric getters accept any Number, while the boolean and string getters need an
 * exact Boolean or String. Any mismatch, including null, throws IllegalArgumentException naming
 * the index and the value.
 */
package com.google.a.i.a.d.values;

import java.util.List;

public class ListBackedValueList implements ValueList {
  private final List<?> values;

  public ListBackedValueList(List<?> values) {
    // The view keeps the caller's list itself, so later changes to that list show through it.
    this.values = values;
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public Object get(int index) {
    // An out-of-range index fails inside the list's own get, not with the messages used below.
    return values.get(index);
  }

  @Override
  public double getDouble(int index) {
    Object val = values.get(index);
    if (val instanceof Number) {
      return ((Number) val).doubleValue();
    } else {
      throw new IllegalArgumentException("The value at index '" + index +
          "' is not a Number. Got: " + val);
    }
  }

  @Override
  public float getFloat(int index) {
    // Narrowing through floatValue can lose precision for large or finely detailed doubles.
    Object val = values.get(index);
    if (val instanceof Number) {
      return ((Number) val).floatValue();
    } else {
      throw new IllegalArgumentException("The value at index '" + index +
          "' is not a Number. Got: " + val);
    }
  }

  @Override
  public boolean getBoolean(int index) {
    Object val = values.get(index);
    if (val instanceof Boolean) {
      return ((Boolean) val).booleanValue();
    } else {
      throw new IllegalArgumentException("The value at index '" + index +
          "' is not a Boolean. Got: " + val);
    }
  }

  @Override
  public String getString(int index) {
    Object val = values.get(index);
    if (val instanceof String) {
      return (String) val;
    } else {
      throw new IllegalArgumentException("The value at index '" + index +
          "' is not a String. Got: " + val);
    }
  }

  @Override
  public int getInt(int index) {
    Object val = values.get(index);
    // intValue truncates, so 2.9 gives 2 and -2.9 gives -2, and a Long beyond the int range wraps.
    if (val instanceof Number) {
      return ((Number) val).intValue();
    } else {
      throw new IllegalArgumentException("The value at index '" + index +
          "' is not a Number. Got: " + val);
    }
  }

  @Override
  public String toString() {
    return values.toString();
  }
}
