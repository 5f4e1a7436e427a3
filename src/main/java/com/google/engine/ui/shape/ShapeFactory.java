/*
 * Builds a state list of plain GradientDrawable faces plus a TintableDrawable for the checked
 * state of a check box or radio. createFace makes the plain faces, which share a one-dp stroke and
 * differ only in fill and shape.
 */
package com.google.engine.ui.shape;

import android.graphics.drawable.GradientDrawable;

import com.google.analytics.util.DensityUtil;
import com.google.shape.drawable.MutableStateListDrawable;
import com.google.shape.drawable.TintableDrawable;

/**
 * The state icons of a check box (type 1, square) and a radio (type 5, round): grey when disabled,
 * a white face with a grey edge when unchecked, and a TintableDrawable when checked, whose green
 * is the mark of a check box and the face of a radio.
 */
public class ShapeFactory {
  private static final int GREEN = 0xff09bb07;
  private static final int WHITE = 0xffffffff;

  public static MutableStateListDrawable createStateDrawable(int type) {
    // Only type 5 is round; every other type, 1 included, gets square faces.
    boolean round = type == 5;
    MutableStateListDrawable drawable = new MutableStateListDrawable();
    // The disabled entry is added first, so a list that matches states in the order they were
    // added shows it whether the box is checked or not.
    drawable.addState(new int[] {-android.R.attr.state_enabled}, createFace(round, 0xffe1e1e1));
    drawable.addState(new int[] {android.R.attr.state_checked},
        round ? new TintableDrawable(true, GREEN, WHITE) : new TintableDrawable(false, WHITE, GREEN));
    drawable.addState(new int[] {-android.R.attr.state_checked}, createFace(round, WHITE));
    return drawable;
  }

  private static GradientDrawable createFace(boolean round, int color) {
    GradientDrawable face = new GradientDrawable();
    face.setShape(round ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
    face.setColor(color);
    // The edge width goes through DensityUtil.dpToPx, so it is one density-independent pixel
    // rather than one raw pixel.
    face.setStroke(DensityUtil.dpToPx(1), 0xffd1d1d1);
    return face;
  }
}
