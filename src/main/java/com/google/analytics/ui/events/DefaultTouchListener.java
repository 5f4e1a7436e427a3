/*
 * A touch listener with no state of its own that never consumes a touch; subclasses override
 * onTouch.
 */
package com.google.analytics.ui.events;

import android.view.MotionEvent;
import android.view.View;

/**
 * Default implementation
 */
public class DefaultTouchListener implements ResettableTouchListener {
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return false;
  }

  @Override
  public void reset() {
    // Nothing to do
  }
}
