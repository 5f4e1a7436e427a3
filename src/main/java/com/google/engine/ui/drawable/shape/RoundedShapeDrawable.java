package com.google.engine.ui.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of a bitmap loaded from path.
 */
public class RoundedShapeDrawable extends BitmapDrawable {

    public RoundedShapeDrawable(Resources resources, Bitmap bitmap, String path) {
        super(resources, bitmap);
    }
}
