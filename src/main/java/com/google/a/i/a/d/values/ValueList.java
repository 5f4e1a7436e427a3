package com.google.a.i.a.d.values;

/**
 * An immutable list of primitive values.
 *
 */
public interface ValueList {

  /** The number of elements in this list. */
  int size();

  /**
   * The property value at the given index.
   *
   * @param index a zero based index
   */
  Object get(int index);

  /**
   * The property value as a double if that is the value type at the given index.
   *
   * @param index a zero based index
   */
  double getDouble(int index);

  /**
   * The property value as a float if that is the value type at the given index.
   *
   * @param index a zero based index
   */
  float getFloat(int index);

  /**
   * The property value as a boolean if that is the value type at the given index.
   *
   * @param index a zero based index
   */
  boolean getBoolean(int index);

  /**
   * The property value as a string if that is the value type at the given index.
   *
   * @param index a zero based index
   */
  String getString(int index);

  /**
   * The property value as an integer if that is the value type at the given index.
   *
   * @param index a zero based index
   */
  int getInt(int index);

}
