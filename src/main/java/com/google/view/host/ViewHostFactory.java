package com.google.view.host;

import android.view.ViewGroup;

import com.google.analytics.HostBridge;

/**
 * {@link ViewHostFactory} creates {@link ViewBridge} instances.
 */
public class ViewHostFactory {

  /**
   * Creates a {@link ViewBridge}.
   */
  public static final ViewBridge createHost(ViewGroup container) {
    // Delegates to the two-argument overload with a null holder.
    return createHost(container, null);
  }

  /**
   * Creates a {@link ViewBridge}.
   */
  public static final ViewBridge createHost(ViewGroup container, ValueHolder holder) {
    ViewBridge bridge = HostBridge.create(container);
    bridge.setHolder(holder);
    return bridge;
  }
}
