/*
 * Builds and recolours the layered drawable used as a progress bar track. createProgressDrawable
 * stacks the background, secondary and progress colours, and setLayerColor later looks up one of
 * these layers by its android id and tints it.
 */
package com.google.a.i.a.drawable;

import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * The track of a slider: a layer drawable with the background, secondary progress and progress
 * layers under their android ids.
 */
public class DrawableUtil {

  public static Drawable createProgressDrawable(int background, int progress, int secondary) {
    // Each ClipDrawable clips horizontally from the left, so a ProgressBar's level shows only the
    // filled share. Layer order puts progress over secondary and secondary over background.
    LayerDrawable drawable = new LayerDrawable(new Drawable[] {new ColorDrawable(background),
        new ClipDrawable(new ColorDrawable(secondary), Gravity.LEFT, ClipDrawable.HORIZONTAL),
        new ClipDrawable(new ColorDrawable(progress), Gravity.LEFT, ClipDrawable.HORIZONTAL)});
    drawable.setId(0, android.R.id.background);
    drawable.setId(1, android.R.id.secondaryProgress);
    drawable.setId(2, android.R.id.progress);
    return drawable;
  }

  /**
   * Colours the layer with the id; a bar without such a layer is left as it is.
   */
  public static void setLayerColor(ProgressBar bar, int color, int layerId) {
    // Only a LayerDrawable has layer ids, so for any other drawable no layer is found and nothing
    // changes.
    Drawable progress = bar.getProgressDrawable();
    Drawable layer = progress instanceof LayerDrawable
        ? ((LayerDrawable) progress).findDrawableByLayerId(layerId) : null;
    if (layer != null) {
      // The colour replaces the layer's own, its alpha included.
      layer.mutate().setColorFilter(color, PorterDuff.Mode.SRC);
    }
  }
}
