/*
 * DrawableCallback that ignores every load result, for loads whose outcome nothing displays.
 */
package com.google.a.view;

import android.graphics.drawable.Drawable;

public class NullDrawableTarget implements ImageLoader.DrawableCallback {

    public NullDrawableTarget() {
    }

    @Override
    public void onLoadSuccess(Drawable drawable) {
    }

    @Override
    public void onLoadError(Drawable error) {
    }
}
