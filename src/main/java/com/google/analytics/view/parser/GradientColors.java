/*
 * An immutable pair of a GradientDrawable orientation and colour ints in stop order, as
 * StyleParser.parseGradient builds it.
 */
package com.google.analytics.view.parser;

import android.graphics.drawable.GradientDrawable;

/**
 * A parsed linear-gradient: its direction and its colours in order.
 */
public class GradientColors {
   public final GradientDrawable.Orientation orientation;
   /**
    * ARGB ints, of which parseGradient always gives at least two.
    */
   public final int[] colors;

   public GradientColors(GradientDrawable.Orientation orientation, int[] colors) {
      this.orientation = orientation;
      this.colors = colors;
   }
}
