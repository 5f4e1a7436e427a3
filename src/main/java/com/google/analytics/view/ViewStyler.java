/*
 * Static helpers that set a text view's colour and size and clear the platform's default spacing.
 * applyStyle is the baseline reset, and applyTextColor and applyTextSize put styled values on top
 * of it. Calling applyStyle afterwards would overwrite those colour and size values.
 */
package com.google.analytics.view;

import android.util.TypedValue;
import android.widget.TextView;

import com.google.analytics.util.DensityUtil;
import com.google.runtime.view.style.Length;

/**
 * The plain look every text control starts from: black 16px text, no theme padding or minimum
 * size, so that the page's styles alone decide how it looks.
 */
public class ViewStyler {

    public static void applyStyle(TextView view) {
        // TextView keeps its own minimum width and height besides View's minimum, so both pairs
        // are zeroed; otherwise a theme minimum could still enlarge the view.
        view.setPadding(0, 0, 0, 0);
        view.setMinWidth(0);
        view.setMinHeight(0);
        view.setMinimumWidth(0);
        view.setMinimumHeight(0);
        // Without the extra font padding, the line box is only the text's height, so a given CSS
        // height fits the text.
        view.setIncludeFontPadding(false);
        view.setTextColor(ColorUtil.DEFAULT_FOREGROUND);
        // The size is set in raw pixels from DensityUtil.dpToPx(16), so Android does not scale it
        // a second time.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dpToPx(16));
    }

    /**
     * The text colour and the colour of the hint shown while the text is empty.
     */
    public static void applyTextColor(TextView view, int color, int hintColor) {
        view.setTextColor(color);
        view.setHintTextColor(hintColor);
    }

    public static void applyTextSize(TextView view, Length size) {
        // Also set in raw pixels, taken from Length.getPixels, so no further scaling is applied.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.getPixels());
    }
}
