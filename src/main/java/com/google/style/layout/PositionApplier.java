/*
 * Applies positioning entries (position type, display, offsets and z-index) to a view's
 * ChildLayoutParams and returns the entries it does not handle. The position type is applied
 * before any other key, and both the z-index and position setters check the other value, so an
 * absolutely positioned view with a positive z-index becomes clickable whichever order the two
 * arrive in.
 */
package com.google.style.layout;

import android.view.View;

import com.google.layout.params.ChildLayoutParams;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssValue;
import com.google.style.css.TypeUtils;
import com.google.style.css.value.DisplayParser;

import java.util.Set;

class PositionApplier extends AttributeApplier {
  public PositionApplier(ComponentContext context) {
    super(context);
  }

  @Override public final PropertyReader apply(View view, PropertyReader style) {
    return applyPositioning(view, style);
  }

  /**
   * Every listed key counts as handled even when its value has no effect, such as an unlisted
   * display code or a null zIndex.
   */
  protected boolean applyPositionProperty(View view, String key, Object v) {
    switch (key) {
    case "position":
      applyPositionType(view, v.toString());
      return true;
    case "display":
      applyDisplay(view, v.toString());
      return true;
    case "top":
      applyTop(view, v.toString());
      return true;
    case "right":
      applyRight(view, v.toString());
      return true;
    case "bottom":
      applyBottom(view, v.toString());
      return true;
    case "left":
      applyLeft(view, v.toString());
      return true;
    case "zIndex":
      applyZIndex(view, TypeUtils.toInteger(v));
      return true;
    }
    return false;
  }

  protected PropertyReader applyPositioning(View view, PropertyReader style) {
    // Removing position from the input map means the loop below never sees it, and the position is
    // in place before zIndex is applied.
    Object position = style.remove("position");
    if (position != null) {
      applyPositionType(view, position.toString());
    }

    Set<String> set = style.keys();
    PropertyReader result = style.createEmpty();
    // Unhandled entries are copied unchanged into a fresh map, including ones with null values.
    for (String key : set) {
      Object value = style.get(key);
      if (applyPositionProperty(view, key, value)) continue;
      result.put(key, value);
    }
    return result;
  }

  /**
   * A null zIndex leaves the params untouched.
   */
  private void applyZIndex(View view, Integer zIndex) {
    if (null != zIndex) {
      int depth = zIndex.intValue();
      ChildLayoutParams cssStyle = styleOf(view);
      // set z-index
      cssStyle.setZIndex(depth);
      // 2 is the absolute position
      if (depth > 0 && 2 == cssStyle.getPosition()) {
        view.setClickable(true);
      }
    }
  }

  /**
   * Offsets follow the pixel-or-text rule: unit code 1 stores pixels from toPixels, anything else
   * stores the raw string; layout is always requested.
   */
  private void applyLeft(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      cssStyle.setLeft(toPixels(cssValue.floatValue()));
    } else {
      cssStyle.setLeftText(value);
    }
    view.requestLayout();
  }

  private void applyTop(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);
    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      cssStyle.setTop(toPixels(cssValue.floatValue()));
    } else {
      cssStyle.setTopText(value);
    }
    view.requestLayout();
  }

  private void applyRight(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);
    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      cssStyle.setRight(toPixels(cssValue.floatValue()));
    } else {
      cssStyle.setRightText(value);
    }
    view.requestLayout();
  }

  private void applyBottom(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);
    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      cssStyle.setBottom(toPixels(cssValue.floatValue()));
    } else {
      cssStyle.setBottomText(value);
    }
    view.requestLayout();
  }

  private void applyDisplay(View view, String str) {
    // codes returned by DisplayParser
    switch (DisplayParser.parse(str)) {
    // Code -12 marks the params display as 1 and hides the view with GONE, freeing its space; -13
    // restores display 0 and VISIBLE. Other codes change nothing.
    case -12:
      ChildLayoutParams cssStyle = styleOf(view);
      cssStyle.setDisplay(1);
      view.setVisibility(View.GONE);
      break;
    case -13:
      styleOf(view).setDisplay(0);
      view.setVisibility(View.VISIBLE);
      break;
    }
  }

  private void applyPositionType(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);
    // Any unknown position string falls back to 1, the same code as "relative".
    int pos = parsePosition(value);
    cssStyle.setPosition(pos);
    // absolute position with a positive z-index
    if (2 == pos && cssStyle.getZIndex() > 0) {
      view.setClickable(true);
    }
  }

  /**
   * Maps "static" to 0, "relative" to 1, "absolute" to 2 and "fixed" to 3; for example "sticky"
   * gives 1.
   */
  public static int parsePosition(String position) {
    switch (position) {
    case "fixed":
      return 3;
    case "static":
      return 0;
    case "relative":
      return 1;
    case "absolute":
      return 2;
    }
    return 1;
  }
}
