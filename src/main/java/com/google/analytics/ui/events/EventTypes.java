/*
 * Sorts event names: "click" and "tap" are click events, and "input" and "change" are input
 * events.
 */
package com.google.analytics.ui.events;

public class EventTypes {
  public static boolean isClickEvent(String event) {
    return "click".equals(event) || "tap".equals(event);
  }

  public static boolean isInputEvent(String event) {
    return "input".equals(event) || "change".equals(event);
  }
}
