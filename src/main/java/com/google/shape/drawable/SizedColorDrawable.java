package com.google.shape.drawable;

import android.graphics.drawable.ColorDrawable;

/**
 * A ColorDrawable whose intrinsic width and height are taken from the public width and height
 * fields; -1 means no intrinsic size.
 */
public class SizedColorDrawable extends ColorDrawable {

  public SizedColorDrawable() {
    super();
  }

  public SizedColorDrawable(int color) {
    super(color);
  }

  /**
   * Plain public fields with no setter: the intrinsic getters return whatever is stored here,
   * unchecked.
   */
  public int width = -1;
  public int height = -1;

  @Override
  public int getIntrinsicHeight() {
    return height;
  }

  @Override
  public int getIntrinsicWidth() {
    return width;
  }

}
