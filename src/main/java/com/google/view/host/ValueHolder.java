/*
 * Mutable box around a single nullable Integer value.
 */
package com.google.view.host;

public class ValueHolder {
  private Integer value;

  public Integer getValue() {
    return value;
  }

  public void setValue(Integer value) {
    this.value = value;
  }
}
