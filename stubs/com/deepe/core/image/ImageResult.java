/*
 * Stand-in for a loaded image of the missing utility library (com.deepe): a bitmap, or a
 * drawable that is shown as it is.
 */
package com.deepe.core.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class ImageResult {
    private final Object source;

    public ImageResult(Bitmap bitmap) {
        this.source = bitmap;
    }

    public ImageResult(Drawable drawable) {
        this.source = drawable;
    }

    public boolean isDrawableResource() {
        return source instanceof Drawable;
    }

    public Drawable getDrawableSource() {
        return (Drawable) source;
    }

    public Bitmap getShapeData() {
        return (Bitmap) source;
    }
}
