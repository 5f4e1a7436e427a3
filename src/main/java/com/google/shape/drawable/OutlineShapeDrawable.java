package com.google.shape.drawable;

import android.graphics.Outline;

/**
 * A {@link ColorShapeDrawable} that reports no outline.
 */
public class OutlineShapeDrawable extends ColorShapeDrawable {

  public OutlineShapeDrawable() {
    super();
  }

  public OutlineShapeDrawable(int color) {
    super(color);
  }

  /**
   * Does not call super, so nothing is derived from the shape or its color.
   */
  @Override
  public void getOutline(Outline outline) {
    // Leaves the outline untouched.
  }
}
