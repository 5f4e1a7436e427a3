/*
 * Reads the pieces of a CSS background shorthand that has already been split into words; each
 * finder returns the first word of its kind, or null. Also fetches or installs the
 * ColorShapeDrawable that draws the result.
 */
package com.google.render.util.view;

import android.view.View;

import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.analytics.view.parser.ValueParser;
import com.google.shape.drawable.ColorShapeDrawable;

/**
 * The background drawable of a view, and the parts of a background shorthand.
 */
public class ViewStyleHelper {

  /**
   * The view's ColorShapeDrawable background; when create is true and it has none, a new one
   * replaces its background.
   */
  public static ColorShapeDrawable getBackground(View view, boolean create) {
    // Any other background type counts as none, so with create set, a plain colour or image
    // background is replaced and lost.
    if (view.getBackground() instanceof ColorShapeDrawable) {
      return (ColorShapeDrawable) view.getBackground();
    }
    if (!create) {
      return null;
    }
    ColorShapeDrawable background = new ColorShapeDrawable();
    view.setBackground(background);
    return background;
  }

  public static boolean isGradient(String value) {
    // Leading spaces are ignored, but the prefix match is case-sensitive.
    return value != null && value.trim().startsWith("linear-gradient(");
  }

  /**
   * The text inside url(...), without quotes; null for anything else.
   */
  public static String extractUrl(String value) {
    if (value == null || !value.trim().startsWith("url(") || !value.trim().endsWith(")")) {
      return null;
    }
    String url = value.trim();
    // Cuts the four characters of "url(" and the closing parenthesis from the trimmed text before
    // ValueParser sees it.
    return ValueParser.parse(url.substring(4, url.length() - 1));
  }

  public static String findColor(String[] layers) {
    for (String layer : layers) {
      if (ColorUtil.isColorValue(layer)) {
        return layer;
      }
    }
    return null;
  }

  public static String findImage(String[] layers) {
    for (String layer : layers) {
      if (extractUrl(layer) != null) {
        return extractUrl(layer);
      }
    }
    return null;
  }

  public static String findRepeat(String[] layers) {
    for (String layer : layers) {
      // Exact, case-sensitive matches only; "round" and "space" are not recognised.
      if (layer.equals("repeat") || layer.equals("repeat-x") || layer.equals("repeat-y")
          || layer.equals("no-repeat")) {
        return layer;
      }
    }
    return null;
  }

  /**
   * The first one or two position values (lengths, percents, left/center/right/top/bottom), the
   * second null when only one is given; null when there is none.
   */
  public static CssValue[] findPosition(String[] layers) {
    CssValue[] position = new CssValue[2];
    int found = 0;
    for (String layer : layers) {
      CssValue value = CssParser.parseValue(layer);
      // Skips words the parser cannot read and those that come back with unit 2. Once two values
      // are found the rest are ignored, so for 10px 20px 30px only the first two count.
      if (value != null && value.getUnit() != 2 && found < 2) {
        position[found++] = value;
      }
    }
    return found > 0 ? position : null;
  }
}
