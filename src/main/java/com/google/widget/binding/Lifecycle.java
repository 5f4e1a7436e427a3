package com.google.widget.binding;

/**
 * Two no-argument hooks, prepare and release, neither returning a value.
 */
public interface Lifecycle {
  public void prepare();
  public void release();
}
