/*
 * Helpers for theme attributes, drawable lookup by name, color parsing and resource-id checks.
 * They find the pull-to-refresh arrow with a fallback drawable and read themed colors.
 */
package com.google.webview.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.deepe.framework.ui.DrawableUtil;
import com.google.analytics.view.ColorFormatException;
import com.google.analytics.view.ColorUtil;

public class ResourceUtil {
    public static int getRefreshArrowId(Context context) {
        return getDrawableId(context, "uz_pull_down_refresh_arrow");
    }

    public static int resolveAttrResource(Context context, int themeAttrId, int attrResId) {
        // Resolves the theme attribute to a style resource, then reads attrResId from that style,
        // giving 0 when it is absent.
        TypedArray a =
                context.obtainStyledAttributes(
                        resolveThemeAttr(context, themeAttrId), new int[] {attrResId});
        int attrResourceId = a.getResourceId(0, 0);
        a.recycle();
        return attrResourceId;
    }

    public static int getDrawableId(Context context, String name) {
        // getIdentifier gives 0 when the app package has no drawable of that name.
        return context.getResources().getIdentifier(name, "drawable", context
                .getPackageName());
    }

    public static Drawable getDrawable(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public static Integer parseColor(String color) {
        try {
            // Returns null rather than throwing for an unparseable string.
            return ColorUtil.parseColorStrict(color);
        } catch (ColorFormatException ignored) {
            return null;
        }
    }

    public static boolean isValidResourceId(int id) {
        // Requires a nonzero value above the low 24 bits and a nonzero byte in bits 16 to 23:
        // 0x7f020001 passes, while 0 and 0x7f000001 fail.
        return id != -1 && (~0xFFFFFF & id) != 0 && (id & 0xFF0000) != 0;
    }

    public static int resolveThemeAttr(Context context, int attrRes) {
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, outValue, true);
        return outValue.resourceId;
    }

    public static Drawable getRefreshArrow(Context context) {
        int resId = getRefreshArrowId(context);
        // An id that fails the check, such as 0 from an unknown name, falls back to DrawableUtil's
        // fallback drawable.
        return isValidResourceId(resId) ? getDrawable(context, resId) : DrawableUtil.fallbackDrawable();
    }

    public static int resolveColorAttr(Context context, int attrRes) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attrRes, value, true);
        // Reads attrRes from the resource whose id the resolved value's data holds, returning -1
        // when no color is found.
        TypedArray a = context.obtainStyledAttributes(value.data, new int[]{attrRes});
        int attrColor = a.getColor(0, -1);
        a.recycle();
        return attrColor;
    }
}
