package com.google.analytics.ui.events;

import android.view.View;

/**
 * Touch listener whose tracked state TouchListenerGroup resets when it is removed.
 */
public interface ResettableTouchListener extends View.OnTouchListener {
  /**
   * Reset internally tracked state.
   */
  void reset();
}
