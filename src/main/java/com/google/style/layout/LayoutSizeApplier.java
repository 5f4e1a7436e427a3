/*
 * Applies size, margin, padding, overflow and text-align entries from a property map to a view,
 * returning the entries it did not use. applyLayout walks the keys and routes each string value
 * through applyLayoutProperty; each per-side helper parses the length and either stores pixels or
 * keeps the raw text on the view's ChildLayoutParams. The margin and padding shorthands call the
 * per-side helpers with the relayout flag off and request layout once at the end, while
 * single-side keys pass the flag as true.
 */
package com.google.style.layout;

import android.view.View;
import android.view.ViewGroup;

import com.google.layout.params.ChildLayoutParams;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.engine.ui.widget.input.TextInputView;

import java.util.Set;

class LayoutSizeApplier extends AttributeApplier {

  public LayoutSizeApplier(ComponentContext context) {
    super(context);
  }

  /**
   * The view must be a ViewGroup, which applyOverflow checks before calling; clipping is changed
   * on both the view and its direct parent with the same flag.
   */
  static void setClipChildrenWithParent(View view, boolean clip) {
    // set the parent and sub clip at the same time
    ViewGroup vg = (ViewGroup) view;
    vg.setClipChildren(clip);
    ViewGroup parent = (ViewGroup) view.getParent();
    if (parent != null) parent.setClipChildren(clip);
  }

  /**
   * Follows CSS shorthand order: four values map to top, right, bottom, left; two values give
   * vertical then horizontal, so "4 8" sets top and bottom to 4 and left and right to 8; one value
   * sets all four sides.
   */
  private void applyMargin(View view, String values) {
    // support 1-4 parameters to set margin shortcut
    String[] margin = CssParser.splitValues(values);
    if (margin == null) return;
    if (4 == margin.length) {
      applyMarginTop(view, margin[0], false);
      applyMarginRight(view, margin[1], false);
      applyMarginBottom(view, margin[2], false);
      applyMarginLeft(view, margin[3], false);
    } else if (2 == margin.length) {
      applyMarginTop(view, margin[0], false);
      applyMarginBottom(view, margin[0], false);
      applyMarginLeft(view, margin[1], false);
      applyMarginRight(view, margin[1], false);
    } else if (1 == margin.length) {
      applyMarginTop(view, margin[0], false);
      applyMarginRight(view, margin[0], false);
      applyMarginBottom(view, margin[0], false);
      applyMarginLeft(view, margin[0], false);
    } else {
      applyMarginTop(view, margin[0], false);
      applyMarginRight(view, margin[1], false);
      applyMarginBottom(view, margin[2], false);
      applyMarginLeft(view, margin[1], false);
    }
    // One layout request covers all four sides, since each side call ran with the relayout flag
    // off.
    view.requestLayout();
  }

  /**
   * isLoed asks for a layout request after the change; the shorthand passes false and requests
   * once itself.
   */
  private void applyMarginBottom(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    // A unit code of 1 stores the number converted by toPixels; any other unit keeps the raw
    // string on the params instead.
    if (1 == cssValue.getUnit())
      cssStyle.setMarginBottom(toPixels(cssValue.floatValue()));
    else
      cssStyle.setMarginBottomText(values);
    if (isLoed) view.requestLayout();
  }

  private void applyMarginRight(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit())
      cssStyle.setMarginRight(toPixels(cssValue.floatValue()));
    else
      cssStyle.setMarginRightText(values);
    if (isLoed) view.requestLayout();
  }

  private void applyMarginTop(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit())
      cssStyle.setMarginTop(toPixels(cssValue.floatValue()));
    else
      cssStyle.setMarginTopText(values);
    if (isLoed) view.requestLayout();
  }

  /**
   * Same one, two, three or four value expansion as applyMargin, applied to padding.
   */
  private void applyPadding(View view, String values) {
    String[] padding = CssParser.splitValues(values);
    if (padding == null) return;

    if (4 == padding.length) {
      applyPaddingTop(view, padding[0], false);
      applyPaddingRight(view, padding[1], false);
      applyPaddingBottom(view, padding[2], false);
      applyPaddingLeft(view, padding[3], false);
    } else if (2 == padding.length) {
      applyPaddingTop(view, padding[0], false);
      applyPaddingBottom(view, padding[0], false);
      applyPaddingLeft(view, padding[1], false);
      applyPaddingRight(view, padding[1], false);
    } else if (1 == padding.length) {
      applyPaddingTop(view, padding[0], false);
      applyPaddingRight(view, padding[0], false);
      applyPaddingBottom(view, padding[0], false);
      applyPaddingLeft(view, padding[0], false);
    } else {
      applyPaddingTop(view, padding[0], false);
      applyPaddingRight(view, padding[1], false);
      applyPaddingBottom(view, padding[2], false);
      applyPaddingLeft(view, padding[1], false);
    }
    view.requestLayout();
  }

  /**
   * Pixel values go straight to the view's own padding unless the params use flex padding, in
   * which case they are stored on the params; non-pixel units keep the raw text on the params. The
   * other three sides are read back from the view so only the top changes.
   */
  private void applyPaddingTop(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      if (!cssStyle.usesFlexPadding()) {
        view.setPadding(view.getPaddingLeft(), pixels, view.getPaddingRight(),
            view.getPaddingBottom());
        // Returns before the isLoed check, so this path makes no requestLayout call of its own.
        return;
      } else {
        cssStyle.setPaddingTop(pixels);
      }
    } else {
      cssStyle.setPaddingTopText(values);
    }
    if (isLoed) view.requestLayout();
  }

  /**
   * Same branches as applyPaddingTop, for the right side.
   */
  private void applyPaddingRight(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      if (!cssStyle.usesFlexPadding()) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), pixels,
            view.getPaddingBottom());
        return;
      } else {
        cssStyle.setPaddingRight(pixels);
      }
    } else {
      cssStyle.setPaddingRightText(values);
    }
    if (isLoed) view.requestLayout();
  }

  private void applyPaddingBottom(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      if (!cssStyle.usesFlexPadding()) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
            view.getPaddingRight(), pixels);
        return;
      } else {
        cssStyle.setPaddingBottom(pixels);
      }
    } else {
      cssStyle.setPaddingBottomText(values);
    }
    if (isLoed) view.requestLayout();
  }

  private void applyPaddingLeft(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      if (!cssStyle.usesFlexPadding()) {
        view.setPadding(pixels, view.getPaddingTop(), view.getPaddingRight(),
            view.getPaddingBottom());
        return;
      } else {
        cssStyle.setPaddingLeft(pixels);
      }
    } else {
      cssStyle.setPaddingLeftText(values);
    }

    if (isLoed) view.requestLayout();
  }

  /**
   * Being final, subclasses can change behavior only through the protected applyLayout and
   * applyLayoutProperty; the returned map holds only the unhandled entries.
   */
  @Override public final PropertyReader apply(View view, PropertyReader style) {
    return applyLayout(view, style);
  }

  /**
   * Non-ViewGroup views are skipped, yet the overflow key still counts as handled. "hidden" turns
   * clipping on and stores 1, "visible" turns it off and stores 0, and "scroll" stores 2 without
   * touching clipping; any other value changes nothing.
   */
  protected void applyOverflow(View view, String overflow) {
    if (!(view instanceof ViewGroup)) return;
    ChildLayoutParams cssStyle = styleOf(view);
    switch (overflow) {
    case "hidden":
      setClipChildrenWithParent(view, true);
      cssStyle.setOverflow(1);
      break;
    case "visible":
      setClipChildrenWithParent(view, false);
      cssStyle.setOverflow(0);
      break;
    case "scroll":
      cssStyle.setOverflow(2);
      break;
    }
  }

  /**
   * Returns true when the key was consumed, even if the value had no effect; false leaves the
   * entry for later appliers. textAlign is the only key whose result depends on the view and
   * value.
   */
  protected boolean applyLayoutProperty(View view, String key, String value) {
    switch (key) {
    case "height":
      applyHeight(view, value);
      return true;
    case "width":
      applyWidth(view, value);
      return true;
    case "minHeight":
      applyMinHeight(view, value);
      return true;
    case "minWidth":
      applyMinWidth(view, value);
      return true;
    case "maxHeight":
      applyMaxHeight(view, value);
      return true;
    case "maxWidth":
      applyMaxWidth(view, value);
      return true;

    case "margin":
      applyMargin(view, value);
      return true;
    case "marginTop":
      applyMarginTop(view, value, true);
      return true;
    case "marginRight":
      applyMarginRight(view, value, true);
      return true;
    case "marginBottom":
      applyMarginBottom(view, value, true);
      return true;
    case "marginLeft":
      applyMarginLeft(view, value, true);
      return true;
    case "padding":
      applyPadding(view, value);
      return true;
    case "paddingTop":
      applyPaddingTop(view, value, true);
      return true;
    case "paddingRight":
      applyPaddingRight(view, value, true);
      return true;
    case "paddingBottom":
      applyPaddingBottom(view, value, true);
      return true;
    case "paddingLeft":
      applyPaddingLeft(view, value, true);
      return true;
    case "overflow":
      applyOverflow(view, value);
      return true;
    case "textAlign":
      return applyTextAlign(view, value);
    }
    return false;
  }

  /**
   * Builds a fresh map from style.createEmpty, so the input map is not altered. Null values are
   * skipped and so dropped from the result; other values are turned into strings for parsing, but
   * the original object is what gets copied when unconsumed. For example {width: 100, color: red}
   * sets the width and returns {color: red}.
   */
  protected PropertyReader applyLayout(View view, PropertyReader style) {
    Set<String> properties = style.keys();
    PropertyReader result = style.createEmpty();
    for (String key : properties) {
      Object value = style.get(key);
      if (value == null) continue;
      String strValue = String.valueOf(value);
      if (!applyLayoutProperty(view, key, strValue)) {
        result.put(key, value);
      }
    }
    return result;
  }

  /**
   * Stores the height in pixels or as raw text and always requests layout, unlike the per-side
   * margin helpers which depend on the flag.
   */
  private void applyHeight(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setHeight(pixels);
    } else {
      cssStyle.setHeightText(value);
    }
    view.requestLayout();
  }

  private void applyWidth(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);

    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setWidth(pixels);
    } else {
      cssStyle.setWidthText(value);
    }
    view.requestLayout();
  }

  /**
   * Besides the params, a TextInputView also gets the pixel minimum directly; text values reach
   * only the params.
   */
  private void applyMinWidth(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setMinWidth(pixels);
      if (view instanceof TextInputView) {
        ((TextInputView) view).setMinWidth(pixels);
      }
    } else {
      cssStyle.setMinWidthText(value);
    }
    view.requestLayout();
  }

  /**
   * Same split as applyMinWidth, for the minimum height.
   */
  private void applyMinHeight(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setMinHeight(pixels);
      if (view instanceof TextInputView) {
        ((TextInputView) view).setMinHeight(pixels);
      }
    } else {
      cssStyle.setMinHeightText(value);
    }
    view.requestLayout();
  }

  /**
   * Same split as applyMinWidth, for the maximum width.
   */
  private void applyMaxWidth(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setMaxWidth(pixels);
      if (view instanceof TextInputView) {
        ((TextInputView) view).setMaxWidth(pixels);
      }
    } else {
      cssStyle.setMaxWidthText(value);
    }
    view.requestLayout();
  }

  private void applyMaxHeight(View view, String value) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(value);
    if (1 == cssValue.getUnit()) {
      final int pixels = toPixels(cssValue.floatValue());
      cssStyle.setMaxHeight(pixels);
      if (view instanceof TextInputView) {
        ((TextInputView) view).setMaxHeight(pixels);
      }
    } else {
      cssStyle.setMaxHeightText(value);
    }
    view.requestLayout();
  }

  /**
   * Same pixel-or-text rule as applyMarginBottom, for the left side.
   */
  private void applyMarginLeft(View view, String values, boolean isLoed) {
    ChildLayoutParams cssStyle = styleOf(view);

    CssValue cssValue = parseLength(values);
    if (1 == cssValue.getUnit())
      cssStyle.setMarginLeft(toPixels(cssValue.floatValue()));
    else
      cssStyle.setMarginLeftText(values);
    if (isLoed) view.requestLayout();
  }

  /**
   * Only ViewGroupBase views take text alignment; "left", "right" and "center" map to 0, 1 and 2.
   * For other views or values it returns false, so the textAlign entry stays in the leftover map.
   */
  protected boolean applyTextAlign(View view, String value) {
    if (!(view instanceof ViewGroupBase)) return false;
    ChildLayoutParams cssStyle = styleOf(view);
    switch (value) {
    case "left":
      cssStyle.setTextAlign(0);
      return true;
    case "right":
      cssStyle.setTextAlign(1);
      return true;
    case "center":
      cssStyle.setTextAlign(2);
      return true;
    }
    return false;
  }
}
