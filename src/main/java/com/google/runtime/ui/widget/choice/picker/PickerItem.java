/*
 * Pairs a column index with the chosen row index; both are fixed at construction.
 */
package com.google.runtime.ui.widget.choice.picker;

/**
 * The chosen row (index) of one column of a picker.
 */
public class PickerItem {
  private final int column;
  private final int index;

  public PickerItem(int column, int index) {
    this.column = column;
    this.index = index;
  }

  public int getColumn() {
    return column;
  }

  public int getIndex() {
    return index;
  }
}
