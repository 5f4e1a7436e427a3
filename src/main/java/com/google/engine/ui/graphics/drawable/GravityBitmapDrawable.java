/*
 * A BitmapDrawable built from a Resources object and a bitmap. Both are handed unchanged to the
 * platform constructor, so it draws with the platform class's own behaviour.
 */
package com.google.engine.ui.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable of a loaded bitmap. Given a gravity, it draws the bitmap unscaled at that side of
 * its bounds.
 */
public class GravityBitmapDrawable extends BitmapDrawable {

    public GravityBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }
}
