package com.google.analytics.ui.events;

/**
 * Interface that can be implemented by views that want to be aware of their focus state.
 */
public interface FocusAware {
  /**
   * Passed around a focus or blur emit; null follows once the event is sent.
   */
  public enum FocusState {
    LOOSING, GAINING
  }

  /**
   * Callback to change the focus state; {@code null} once the focus event was sent.
   */
  void setFocusState(FocusState focusState);
}
