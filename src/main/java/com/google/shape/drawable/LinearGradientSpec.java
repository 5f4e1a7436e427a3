/*
 * Builds the shader for a linear gradient. createShader maps the orientation to a start point and
 * an end point on the rectangle. No positions are passed, so the colours are spread evenly from
 * start to end.
 */
package com.google.shape.drawable;

import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

/**
 * A linear gradient background: its direction and its evenly spaced colours.
 */
public class LinearGradientSpec {
  private final GradientDrawable.Orientation orientation;
  private final int[] colors;

  public LinearGradientSpec(GradientDrawable.Orientation orientation, int[] colors) {
    this.orientation = orientation;
    this.colors = colors;
  }

  Shader createShader(RectF r) {
    // The defaults run from left, top to left, bottom, which is the result for TOP_BOTTOM and for
    // any orientation not listed. Each case moves only the coordinates that differ: TR_BL, for
    // example, starts at right, top and ends at left, bottom.
    float x0 = r.left, y0 = r.top, x1 = r.left, y1 = r.bottom;
    switch (orientation) {
      case BOTTOM_TOP:
        y0 = r.bottom; y1 = r.top;
        break;
      case LEFT_RIGHT:
        y1 = r.top; x1 = r.right;
        break;
      case RIGHT_LEFT:
        x0 = r.right; y1 = r.top;
        break;
      case BL_TR:
        y0 = r.bottom; x1 = r.right; y1 = r.top;
        break;
      case TL_BR:
        x1 = r.right;
        break;
      case TR_BL:
        x0 = r.right;
        break;
      case BR_TL:
        x0 = r.right; y0 = r.bottom; y1 = r.top;
        break;
      default:
        break;
    }
    // CLAMP holds the end colours beyond the line from start to end.
    return new LinearGradient(x0, y0, x1, y1, colors, null, Shader.TileMode.CLAMP);
  }
}
