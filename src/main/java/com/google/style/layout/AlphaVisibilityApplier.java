/*
 * Applies opacity and visibility from a style map to an Android view and hands back every other
 * entry untouched, so later appliers can handle the rest. apply delegates to a loop that sends
 * each matching key to its own setter and copies each other key into a new map built from the
 * input.
 */
package com.google.style.layout;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.animation.LayoutUtils;

/**
 * An implementation of {@link AttributeApplier} that applies the opacity and visibility
 * styles.
 */
class AlphaVisibilityApplier extends AttributeApplier {
  public AlphaVisibilityApplier(ComponentContext context) {
    super(context);
  }

  private PropertyReader applyAlphaAndVisibility(View view, PropertyReader style) {
    // The result starts empty and receives only unhandled keys. A visibility or opacity key is
    // consumed even when its value cannot be read, and then nothing is set on the view.
    PropertyReader remainingStyle = style.createEmpty();

    for (String key : style.keys()) {
      switch (key) {
        case "visibility":
          applyVisibility(view, style);
          break;
        case "opacity":
          applyOpacity(view, style);
          break;
        default:
          remainingStyle.put(key, style.get(key));
          break;
      }
    }

    return remainingStyle;
  }

  private void applyOpacity(View view, PropertyReader style) {
    Float value = style.getFloat("opacity");
    if (value != null) {
      // The hook runs before setAlpha, so it acts while the old alpha is still on the view.
      LayoutUtils.beforePropertyChange(view, "opacity");

      view.setAlpha(value);
    }
  }

  private void applyVisibility(View view, PropertyReader style) {
    String value = style.getString("visibility");
    if (value != null) {
      LayoutUtils.beforePropertyChange(view, "visibility");

      // The CSS keyword is turned into an Android visibility constant.
      view.setVisibility(CssParser.parseVisibility(value));
    }
  }

  @Override
  public PropertyReader apply(View view, PropertyReader style) {
    return applyAlphaAndVisibility(view, style);
  }
}
