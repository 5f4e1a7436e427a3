/*
 * Stand-in for the drawable helpers of the missing utility library (com.deepe).
 */
package com.deepe.framework.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /** A plain grey placeholder, for a drawable the app does not have. */
    public static Drawable fallbackDrawable() {
        return new ColorDrawable(Color.GRAY);
    }
}
