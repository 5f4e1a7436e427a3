/*
 * Stand-in for the host app runtime's app settings: the screen of the context and the defaults
 * that a page's own parameters override.
 */
package com.uzmap.pkg.uzcore.config;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class AppConfig {
    public final float density;
    private final int screenWidth;
    private final int screenHeight;
    public boolean avm;
    public boolean hScrollBarEnabled = true;
    public boolean vScrollBarEnabled = true;
    public boolean bounces;
    public String refreshHeader;
    public Integer bridgeOptions;

    public AppConfig(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /** The whole screen. */
    public Rect getDefaultRect() {
        return new Rect(0, 0, screenWidth, screenHeight);
    }
}
