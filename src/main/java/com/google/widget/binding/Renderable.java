package com.google.widget.binding;

import com.google.analytics.ui.events.KeyValue;

public interface Renderable {
  KeyValue getContent();

  /**
   * The kind of control. CompoundButtonBinder treats a return of 1 as a request to tint the
   * secondary colour.
   */
  int getControlType();

  void reset();
}
