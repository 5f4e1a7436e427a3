/*
 * Applies list-view attributes to a ListView and reads its scroll state back. onAttach passes
 * every key the reader holds to applyProperty, whose switch maps both dashed and camel-case
 * spellings to one apply method and ignores unknown keys. Most apply methods read their own value
 * and leave the view untouched when it is null. getValue returns offsets in rounded dp and visible
 * indices, and leaves other properties to the base class.
 */
package com.google.listview;

import android.view.Gravity;
import android.view.View;
import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.analytics.util.DensityUtil;

import java.util.Arrays;
import java.util.Set;

public class ScrollViewPropertyMapper extends ViewPropertyReader<ListView> {
  public ScrollViewPropertyMapper(ComponentContext context) {
    super(context);
  }

  protected void applyProperty(String key, PropertyReader reader, ListView view) {
    // When both spellings of a key are present, each one dispatches here and the method reads the
    // dashed key both times, so the same value is applied twice.
    switch (key) {
      case "scroll-x":
      case "scrollX":
        applyScrollX(view, reader);
        return;
      case "scroll-y":
      case "scrollY":
        applyScrollY(view, reader);
        return;
      case "scroll-top":
        applyScrollTop(view, reader);
        return;
      case "scroll-left":
        applyScrollLeft(view, reader);
        return;
      case "scroll-into-view":
        applyScrollIntoView(view, reader);
        return;
      case "scroll-with-animation":
        applyScrollWithAnimation(view, reader);
        return;
      case "scroll-enabled":
      case "scrollEnabled":
        applyScrollEnabled(view, reader);
        return;
      case "show-scrollbar":
        applyShowScrollbar(view, reader);
        return;
      case "enable-back-to-top":
      case "scrollToTop":
        applyEnableBackToTop(view, reader);
        return;
      case "bounces":
        applyBounces(view, reader);
        return;
      case "refresher-enabled":
        applyRefresherEnabled(view, reader);
        return;
      case "refresher-threshold":
        applyRefresherThreshold(view, reader);
        return;
      case "refresher-background":
        applyRefresherBackground(view, reader);
        return;
      case "refresher-triggered":
        applyRefresherTriggered(view, reader);
        return;
      case "upper-threshold":
      case "upperThreshold":
        applyUpperThreshold(view, reader);
        return;
      case "lower-threshold":
      case "lowerThreshold":
        applyLowerThreshold(view, reader);
        return;
      case "cell-type-key":
      case "cellTypeKey":
        applyCellTypeKey(view, reader);
        return;
    }
  }

  @Override
  public Object getValue(ListView listView, String property) {
    switch (property) {
      case "scrollLeft":
        // Offsets come back in px and are converted to rounded dp, the unit that the scroll-top
        // and scroll-left setters take.
        return DensityUtil.pxToDpRounded(listView.getHorizontalOffset());
      case "scrollTop":
        return DensityUtil.pxToDpRounded(listView.getVerticalOffset());
      case "firstVisibleIndex":
        return getFirstVisibleIndex(listView);
      case "lastVisibleIndex":
        return getLastVisibleIndex(listView);
    }
    return super.getValue(listView, property);
  }

  /**
   * The first position shown, of all spans; the last likewise.
   */
  private Object getFirstVisibleIndex(ListView listView) {
    // Example: first positions [3, 2] give 2; an empty array makes getAsInt throw
    // NoSuchElementException.
    return Arrays.stream(listView.getFirstPositions()).min().getAsInt();
  }

  private Object getLastVisibleIndex(ListView listView) {
    // Example: last positions [9, 11] give 11.
    return Arrays.stream(listView.getLastPositions()).max().getAsInt();
  }


  /**
   * When both spellings are present, "scroll-x" wins. A null value leaves the view unchanged, and
   * false does nothing either: only true calls setOrientation.
   */
  private void applyScrollX(ListView view, PropertyReader reader) {
    String property = "scrollX";
    if (reader.hasProperty("scroll-x")) {
      property = "scroll-x";
    }
    Boolean scrollX = reader.getBoolean(property);
    if (scrollX == null) {
      return;
    }
    if (scrollX) {
      view.setOrientation(0);
    }
  }

  private void applyScrollY(ListView view, PropertyReader reader) {
    String property = "scrollY";
    if (reader.hasProperty("scroll-y")) {
      property = "scroll-y";
    }
    // Same key precedence and null handling as applyScrollX; here true calls setOrientation(2),
    // and false again leaves the orientation alone.
    Boolean scrollX = reader.getBoolean(property);
    if (scrollX == null) {
      return;
    }
    if (scrollX) {
      view.setOrientation(2);
    }
  }

  private void applyShowScrollbar(ListView view, PropertyReader reader) {
    Boolean enable = reader.getBoolean("show-scrollbar");
    if (enable == null) {
      return;
    }
    view.setScrollbarVisible(enable);
  }

  private void applyBounces(ListView view, PropertyReader reader) {
    Boolean enable = reader.getBoolean("bounces");
    if (enable == null) {
      return;
    }
    view.setBounces(enable);
  }

  /**
   * The value is in dp and is converted to px before scrolling, e.g. at density 2, 10 becomes 20
   * px. The third argument is taken from view.isScrollAnimated().
   */
  private void applyScrollTop(ListView view, PropertyReader reader) {
    Integer scrollTop = reader.getInteger("scroll-top");
    if (scrollTop == null) {
      return;
    }
    view.scrollByOffset(0, DensityUtil.dpToPxRounded(scrollTop), view.isScrollAnimated());
  }

  private void applyScrollLeft(ListView view, PropertyReader reader) {
    Integer scrollLeft = reader.getInteger("scroll-left");
    if (scrollLeft == null) {
      return;
    }
    // Mirror of applyScrollTop on the x axis, e.g. 10 dp at density 3 scrolls by 30 px.
    view.scrollByOffset(DensityUtil.dpToPxRounded(scrollLeft), 0, view.isScrollAnimated());
  }

  private void applyScrollIntoView(ListView view, PropertyReader reader) {
    String id = reader.getString("scroll-into-view");
    if (!StringUtil.isEmpty(id)) {
      View child = findViewByName(id);
      // getChildAdapterPosition returns -1 (NO_POSITION) for a view with no adapter position, and
      // a missing child also yields -1. So only a found, positioned item scrolls, aligned with
      // Gravity.TOP.
      int position = child != null ? view.getRecyclerView().getChildAdapterPosition(child) : -1;
      if (position >= 0) {
        view.scrollToItem(position, Gravity.TOP, Integer.MIN_VALUE, view.isScrollAnimated());
      }
    }
  }

  private void applyScrollWithAnimation(ListView view, PropertyReader reader) {
    Boolean flag = reader.getBoolean("scroll-with-animation");
    if (flag == null) {
      return;
    }
    // scroll-top, scroll-left and scroll-into-view read this flag through isScrollAnimated, so
    // whether they animate depends on whether this key was applied before them.
    view.setScrollAnimated(flag);
  }

  private void applyScrollEnabled(ListView view, PropertyReader reader) {
    String property = "scrollEnabled";
    if (reader.hasProperty("scroll-enabled")) {
      property = "scroll-enabled";
    }
    Boolean enabled = reader.getBoolean(property);
    if (enabled == null) {
      return;
    }
    if (enabled != null) {
      // The flag is inverted: scroll-enabled true unfreezes the view, and false freezes it.
      view.setFrozen(!enabled);
    }
  }

  private void applyEnableBackToTop(ListView view, PropertyReader reader) {
    Boolean enable = reader.getBoolean(reader.hasProperty("enable-back-to-top") ? "enable-back-to-top" : "scrollToTop");
    if (enable == null) {
      return;
    }
    view.setBackToTopEnabled(enable);
  }

  private void applyRefresherEnabled(ListView view, PropertyReader reader) {
    Boolean enable = reader.getBoolean("refresher-enabled");
    if (enable == null) {
      return;
    }
    view.setRefresherEnabled(enable);
  }

  private void applyRefresherThreshold(ListView view, PropertyReader reader) {
    Integer threshold = reader.getInteger("refresher-threshold");
    if (threshold == null) {
      return;
    }
    // The threshold is in dp and is converted to rounded px, e.g. 40 at density 2 becomes 80.
    view.setRefresherThreshold(DensityUtil.dpToPxRounded(threshold));
  }

  private void applyRefresherBackground(ListView view, PropertyReader reader) {
    String color = reader.getString("refresher-background");
    if (color == null) {
      return;
    }
    // The string goes to parseColorWithFallback with ColorUtil.DEFAULT_BACKGROUND as the fallback
    // argument; only null skips the call, so an empty string still reaches it.
    view.setRefresherBackground(
        ColorUtil.parseColorWithFallback(color, ColorUtil.DEFAULT_BACKGROUND));
  }

  private void applyRefresherTriggered(ListView view, PropertyReader reader) {
    Boolean enable = reader.getBoolean("refresher-triggered");
    if (enable == null) {
      return;
    }
    view.setRefresherTriggered(enable);
  }

  private void applyUpperThreshold(ListView view, PropertyReader reader) {
    Integer threshold = reader.getInteger(reader.hasProperty("upper-threshold") ? "upper-threshold" : "upperThreshold");
    if (threshold == null) {
      return;
    }
    // Unlike refresher-threshold, this value is passed on without conversion.
    view.setUpperThreshold(threshold);
  }

  private void applyLowerThreshold(ListView view, PropertyReader reader) {
    Integer threshold = reader.getInteger(reader.hasProperty("lower-threshold") ? "lower-threshold" : "lowerThreshold");
    if (threshold == null) {
      return;
    }
    // Passed on without conversion, the same as the upper threshold.
    view.setLowerThreshold(threshold);
  }

  private void applyCellTypeKey(ListView view, PropertyReader reader) {
    String property = "cellTypeKey";
    if (reader.hasProperty("cell-type-key")) {
      property = "cell-type-key";
    }
    // The dashed key wins when both are present; an empty string is still set, and only null is
    // skipped.
    String key = reader.getString(property);
    if (key == null) {
      return;
    }
    view.setCellTypeKey(key);
  }

  @Override
  public void onAttach(ListView scrollView, PropertyReader reader) {
    Set<String> property = reader.keys();
    // Each key is applied on its own, in the set's iteration order.
    for (String key : property) {
      applyProperty(key, reader, scrollView);
    }
  }
}
