/*
 * Stand-in for the drawable factory of the missing utility library (com.deepe).
 */
package com.deepe.core.image;

import android.graphics.drawable.Drawable;

public class DrawableFactory {

    /** A drawable of its own for the path, so that views do not share its state. */
    public static Drawable create(Drawable source, String path) {
        Drawable.ConstantState state = source.getConstantState();
        return state != null ? state.newDrawable() : source;
    }
}
