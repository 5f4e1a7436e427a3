/*
 * Holds a parsed transform. TransformParser fills the public fields and flags, and a view reads
 * them back through the getters. Translations stay as CssValue until they are asked for, so they
 * are resolved against the view's width or height at that moment.
 */
package com.google.style.css;

import android.view.View;

import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssValue;

/**
 * A parsed CSS transform. Translations in percent are of the view's own size.
 */
public class Transform {
    public CssValue translateX;
    public CssValue translateY;
    public float rotation;
    public float rotationX;
    public float rotationY;
    /**
     * Scale starts at 1, so a transform with no scale leaves the size unchanged.
     */
    public float scaleX = 1;
    public float scaleY = 1;
    public boolean matrix;
    public boolean translation;
    public boolean rotated;
    public boolean scaled;

    private static float resolve(CssValue value, int size) {
        if (value == null) {
            return 0;
        }
        // Unit 4 is resolved as a percent of size, so 50 on a view 200 wide gives 100. Any other
        // unit goes through dpToPx, and a missing value gives 0.
        return value.getUnit() == 4 ? value.floatValue() * size / 100f : DensityUtil.dpToPx(value.floatValue());
    }

    public boolean hasMatrix() {
        return matrix;
    }

    public boolean hasTranslation() {
        return translation;
    }

    public boolean hasRotation() {
        return rotated;
    }

    public boolean hasScale() {
        return scaled;
    }

    public boolean hasOrigin() {
        return false;
    }

    public float getTranslationX(View view) {
        return resolve(translateX, view.getWidth());
    }

    public float getTranslationY(View view) {
        return resolve(translateY, view.getHeight());
    }

    public float getRotation() {
        return rotation;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }
}
