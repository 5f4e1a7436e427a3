/*
 * Parses the attribute strings "columnWidth" and "spacingWidth" into modes; any other string gives
 * NONE, and each mode holds an int.
 */
package com.google.listview;

public enum ColumnMode {
  NONE(0),
  COLUMN_WIDTH(1),
  SPACING_WIDTH(2);
  private final int value;

  ColumnMode(int value) {
    this.value = value;
  }

  public static ColumnMode parse(String value) {
    switch (value) {
      case "columnWidth":
        return COLUMN_WIDTH;
      case "spacingWidth":
        return SPACING_WIDTH;
    }
    return NONE;
  }
}
