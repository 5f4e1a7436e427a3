/*
 * Static helpers that store a string tag on a view under a fixed resource id, and that report a
 * view's on-screen bounds in dp as a ValueMap.
 */
package com.google.style.layout;

import android.graphics.Rect;
import android.view.View;

import com.google.analytics.R;
import com.google.analytics.ui.events.ValueMap;
import com.google.analytics.util.DensityUtil;

public class ViewTagUtils {

  public static final String getViewTag(View view) {
    // The cast throws ClassCastException if another non-string object was stored under this id.
    return (String) view.getTag(R.id.g_view_tag);
  }

  public static final void setViewTag(View view, String tag) {
    view.setTag(R.id.g_view_tag, tag);
  }

  public static Object getVisibleBounds(View view) {
    Rect rect = new Rect();
    // Width and height come from the visible part of the view only, not its full measured size.
    view.getLocalVisibleRect(rect);
    int width = rect.width();
    int height = rect.height();

    int widthInDp = DensityUtil.pxToDpRounded(width);
    int heightInDp = DensityUtil.pxToDpRounded(height);

    int[] location = new int[2];
    // The position is the view's top-left corner in window coordinates, not the corner of the
    // visible rectangle.
    view.getLocationInWindow(location);
    int x = location[0];
    int y = location[1];
    int xInDp = DensityUtil.pxToDpRounded(x);
    int yInDp = DensityUtil.pxToDpRounded(y);

    ValueMap value = new ValueMap();
    value.put("x", xInDp);
    value.put("y", yInDp);
    value.put("left", xInDp);
    value.put("top", yInDp);
    // Right and bottom add the separately rounded dp values. For example, x 10 dp and width 50 dp
    // give right 60.
    value.put("right", xInDp + widthInDp);
    value.put("bottom", yInDp + heightInDp);
    value.put("width", widthInDp);
    value.put("height", heightInDp);
    
    return value;
  }
}
