package com.google.engine.ui.drawable.shape;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.google.engine.ui.graphics.drawable.GravityBitmapDrawable;

/**
 * The drawable of a bitmap loaded from path.
 */
public class RoundedShapeDrawable extends GravityBitmapDrawable {

    public RoundedShapeDrawable(Resources resources, Bitmap bitmap, String path) {
        super(resources, bitmap);
    }
}
