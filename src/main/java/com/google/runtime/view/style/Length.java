/*
 * Holds a pixel length, made either directly from pixels or by parsing a CSS value through the
 * density conversion.
 */
package com.google.runtime.view.style;

import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;

/**
 * A CSS length ("14px" or 14), in pixels.
 */
public class Length {
  private final int pixels;

  public Length(int pixels) {
    this.pixels = pixels;
  }

  /**
   * Null for a missing value or one that is no number of pixels.
   */
  public static Length parse(String text) {
    CssValue value = CssParser.parseValue(text);
    // Only units 1 and 3 pass; every other unit, and unreadable text, gives null.
    if (value == null || value.getUnit() != 1 && value.getUnit() != 3) {
      return null;
    }
    // The number is treated as dp, so "14px" becomes dpToPx(14).
    return new Length(DensityUtil.dpToPx(value.floatValue()));
  }

  public int getPixels() {
    return pixels;
  }
}
