/*
 * Base for the style appliers: each takes a view and a property map, applies the keys it handles
 * and returns what is left. Shared static helpers convert dp lengths to pixels, parse CSS lengths
 * and fetch a view's child layout params; the context is kept for subclasses.
 */
package com.google.style.layout;

import android.view.View;

import com.google.layout.params.ChildLayoutParams;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.engine.ui.widget.layout.ViewGroupBase;

abstract class AttributeApplier {

  protected ComponentContext context;

  AttributeApplier(ComponentContext context) {
    this.context = context;
  }

  static int toPixels(float value) {
    return DensityUtil.dpToPx(value);
  }

  /**
   * Returns 0 when the text does not parse to a length.
   */
  static int parsePixels(String value) {
    CssValue length = parseLength(value);
    if (length == null) return 0;
    return toPixels(length.floatValue());
  }

  static ChildLayoutParams styleOf(View view) {
    return ViewGroupBase.getChildParams(view);
  }

  static CssValue parseLength(String value) {
    return CssParser.parseValue(value);
  }

  PropertyReader apply(View view, PropertyReader style) {
    return null;
  }

  final ComponentContext context() {
    return context;
  }

  final String contextName() {
    return context().getPageInfo().getName();
  }

  final boolean isEnabledContext() {
    return context.isEnabled();
  }
}
