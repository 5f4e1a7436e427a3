package com.google.widget.binding;

/**
 * A form: submit sends its fields' values, reset clears them.
 */
public interface Lifecycle {
  public void submit();
  public void reset();
}
