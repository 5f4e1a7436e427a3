/*
 * Holds a string key and a value of any type in two public final fields.
 */
package com.google.analytics.ui.events;

public class KeyValue {
  public final String key;
  public final Object value;

  public KeyValue(final String key, final Object value) {
    this.key = key;
    this.value = value;
  }
}
