/*
 * Stand-in for the view helper of the missing utility library (com.deepe).
 */
package com.deepe.core.util;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class ViewUtil {

    /** Places the view at the rect (pixels) of its frame-layout parent. */
    public static void applyRect(View view, Rect rect) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(rect.width(), rect.height());
        params.leftMargin = rect.left;
        params.topMargin = rect.top;
        view.setLayoutParams(params);
    }
}
