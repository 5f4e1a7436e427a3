/*
 * Screen metrics are read once from the system resources at class load, with helpers that convert
 * between pixels and density-independent units.
 */
package com.google.analytics.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DensityUtil {
    public static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    public static final float density = metrics.density;
    /**
     * Width relative to a 750-unit design width: a 1080-pixel screen gives 1.44.
     */
    public static final float widthScale = metrics.widthPixels / 750.0f;
    public static final int screenWidth = metrics.widthPixels;
    public static final int screenHeight = metrics.heightPixels;

    /**
     * Truncated: density 3 gives 4.5, which is stored as 4.
     */
    public static int dragThresholdPx = (int)(density * 1.5f);

    public static float pxToDp(float px) {
        return px / metrics.density;
    }

    public static int getScreenHeight() {
        return metrics.heightPixels;
    }

    public static int pxToDpRounded(int px) {
        // The added 0.49 pushes most fractions up: 10 px at density 3 is 3.33, plus 0.49 gives
        // 3.82, which rounds to 4.
        return Math.round(px / metrics.density + 0.49f);
    }

    public static int dpToPx(float dp) {
        // Truncates: 1 dp at density 2.625 gives 2, where dpToPxRounded gives 3.
        return (int)(metrics.density * dp);
    }

    public static int dpToPxRounded(int dp) {
        return Math.round(metrics.density * dp);
    }
}
