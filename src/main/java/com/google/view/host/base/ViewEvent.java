/*
 * Carries one event to the host as four final fields, set once by the constructor with no checks.
 */
package com.google.view.host.base;

/**
 * One event for the host: its type, name, flags and data.
 */
public class ViewEvent {
  public final String type;
  public final String name;
  public final int flags;
  public final Object data;

  public ViewEvent(String type, String name, int flags, Object data) {
    this.type = type;
    this.name = name;
    this.flags = flags;
    this.data = data;
  }
}
