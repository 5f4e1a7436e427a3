/*
 * Supplies a rounded-rectangle outline that matches the view's size; one radius, fixed at
 * creation, applies to all four corners.
 */
package com.google.render.widget.shape;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An outline of the view's bounds with one corner radius, for clipping to rounded corners.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {
  private final float radius;

  private RoundedOutlineProvider(float radius) {
    this.radius = radius;
  }

  public static RoundedOutlineProvider create(float radius) {
    return new RoundedOutlineProvider(radius);
  }

  @Override
  public void getOutline(View view, Outline outline) {
    // Reads the view's current width and height on every call, so the outline follows resizes.
    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
  }
}
