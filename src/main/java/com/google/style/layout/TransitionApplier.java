/*
 * Reads CSS transition properties from a style map and records them on the transition target that
 * LayoutUtils keeps for the view. apply walks every key: transition keys go to setters and are
 * dropped, and the rest are copied into a fresh map that is returned. The shorthand is split into
 * property, duration, timing function and delay, which go through the same setters as the longhand
 * keys.
 */
package com.google.style.layout;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.animation.LayoutUtils;

import java.util.Set;

/**
 * An implementation of {@link AttributeApplier} that handles css transition properties.
 */
class TransitionApplier extends AttributeApplier {
  public TransitionApplier(ComponentContext context) {
    super(context);
  }

  /**
   * Each setter call looks up the target again through forView, so the shorthand and the longhand
   * keys all work on the target it returns.
   */
  private static LayoutUtils getTarget(View view) {
    return LayoutUtils.forView(view, true);
  }

  private void addProperties(LayoutUtils target, String value) {
    String[] properties = CssParser.parseList(value);
    for (String property : properties) {
      target.addProperty(property);
    }
  }

  /**
   * Returns true for each of the five transition keys, even when its value is missing and nothing
   * is set. Only false makes the caller keep the entry.
   */
  private boolean applyProperty(String propertyName, PropertyReader style, View view) {
    boolean propertyApplied = true;
    switch (propertyName) {
      case "transition":
        applyTransitionShorthand(view, style);
        break;
      case "transitionProperty":
        addProperties(getTarget(view), style.getString("transitionProperty"));
        break;
      case "transitionDelay":
        setDelay(getTarget(view), style.getString("transitionDelay"));
        break;
      case "transitionDuration":
        addDuration(getTarget(view), style.getString("transitionDuration"));
        break;
      case "transitionTimingFunction":
        setTimingFunction(getTarget(view), style.getString("transitionTimingFunction"));
        break;
      default:
        propertyApplied = false;
        break;
    }

    return propertyApplied;
  }

  /**
   * Keys are handled in the set's iteration order. So when the shorthand and a longhand key both
   * appear, that order decides which setter call runs last.
   */
  private PropertyReader extractRemainingStyle(View view, PropertyReader style) {
    Set<String> keys = style.keys();
    PropertyReader remainingStyle = style.createEmpty();
    for (String key : keys) {
      if (!applyProperty(key, style, view)) {
        remainingStyle.put(key, style.get(key));
      }
    }

    return remainingStyle;
  }

  private void addDuration(LayoutUtils target, String value) {
    target.setDuration(CssParser.parseTime(value));
  }

  private void applyTransitionShorthand(View view, PropertyReader style) {
    String transition = style.getString("transition");
    if (transition == null) {
      return;
    }
    String[] parts = CssParser.parseTransition(transition);
    // A shorthand that does not parse, or has fewer than two parts, sets nothing, but its key is
    // still consumed.
    if (parts == null || parts.length < 2) {
      return;
    }

    LayoutUtils target = getTarget(view);
    String property = parts[0];
    String duration = parts[1];
    // Positions are fixed: property, duration, then optional timing and delay. With two parts the
    // timing falls back to ease and the delay to null.
    String timingFunction = parts.length >= 3 ? parts[2] : "ease";
    String delay = parts.length >= 4 ? parts[3] : null;

    addProperties(target, property);
    addDuration(target, duration);
    setTimingFunction(target, timingFunction);
    // A null delay is skipped inside setDelay, so a shorthand without a fourth part leaves any
    // earlier delay on the target as it was.
    setDelay(target, delay);
  }

  private void setTimingFunction(LayoutUtils target, String value) {
    if (value != null) {
      target.setTimingFunction(value);
    }
  }

  private void setDelay(LayoutUtils target, String value) {
    if (value != null) {
      target.setDelay(CssParser.parseTime(value));
    }
  }

  @Override
  public PropertyReader apply(View view, PropertyReader style) {
    return extractRemainingStyle(view, style);
  }
}
