/*
 * Turns RecyclerView scroll callbacks into "scroll", "scrolltolower" and "scrolltoupper" events
 * for one ListView. onScrolled adds each delta to running pixel totals and emits them in dp when
 * scroll events are on. onScrollStateChanged checks the edges once scrolling comes to rest. Each
 * event kind stays off until its setter enables it, and the two edge events share one 200 ms
 * throttle.
 */
package com.google.listview;

import android.support.v7.widget.RecyclerView;
import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.analytics.util.DensityUtil;

public class ListViewScrollListener extends RecyclerView.OnScrollListener {
  private final ListView listView;
  private ComponentContext context;
  private EventEmitter emitter;
  private int totalX;
  private int totalY;
  private boolean scrollEventsEnabled;
  /**
   * One payload object is reused for every scroll event, and its details are overwritten on each
   * emit.
   */
  private final EventPayload payload = new EventPayload();
  /**
   * Captured once at construction; isLastItemVisible reads its item count.
   */
  private RecyclerView.LayoutManager layoutManager;
  /**
   * Set so that the first onScrolled callback is dropped and its deltas never enter the totals.
   */
  private boolean skipFirstScroll = true;
  private long lastEventTime;
  private boolean upperEventEnabled;
  private boolean lowerEventEnabled;
  public ListViewScrollListener(ComponentContext context, ListView listView) {
    this.context = context;
    this.listView = listView;
    emitter = context.getViewTree().getInfoFor(this.listView);
    layoutManager = this.listView.getLayoutManager();
  }

  /**
   * 检测滚动底部事件是否触发
   */
  private final boolean isLastItemVisible() {
    // One position per span; the bottom counts as reached if any span shows the last item, e.g.
    // positions [8, 9] with 10 items.
    final int[] lastVisibleItemPositions = listView.getLastVisiblePositions();
    final int adapterItemCount = layoutManager.getItemCount();
    for (final int pos: lastVisibleItemPositions) {
      if (pos == adapterItemCount - 1) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView,int newState) {
    // State 0 is RecyclerView.SCROLL_STATE_IDLE. The lower edge is tested first, so when the last
    // item is visible and the list also cannot scroll up, only scrolltolower is emitted.
    if (newState == 0) {
      if (isLastItemVisible()) {
        emitScrollToLower();
      } else if (!recyclerView.canScrollVertically(-1)) {
        emitScrollToUpper();
      }
    }
  }

  public void setScrollEventsEnabled(boolean enable) {
    scrollEventsEnabled = enable;
    // Repeats the emitter lookup in case it found nothing when the constructor ran.
    ensureEmitter();
  }

  public void setLowerEventEnabled(boolean enable) {
    lowerEventEnabled = enable;
    ensureEmitter();
  }

  public void setUpperEventEnabled(boolean enable) {
    upperEventEnabled = enable;
    ensureEmitter();
  }

  private void emitScrollToLower() {
    if (lowerEventEnabled && emitter != null) {
      if (isThrottleElapsed()) {
        emitter.emit("scrolltolower", null);
      }
    }
  }

  private void emitScrollToUpper() {
    if (upperEventEnabled && emitter != null) {
      if (isThrottleElapsed()) {
        emitter.emit("scrolltoupper", null);
      }
    }
  }

  private void ensureEmitter() {
    if (emitter == null) {
      emitter = context.getViewTree().getInfoFor(listView);
    }
  }

  // 两次边缘事件间隔需超过 200ms
  private boolean isThrottleElapsed() {
    long now = System.currentTimeMillis();
    // lastEventTime is updated on every call, even a refused one. So calls at 1000, 1150 and 1300
    // ms emit only the first, because each later call is within 200 ms of the call before it.
    boolean elapsed = now - lastEventTime > 200L;
    lastEventTime = now;
    return elapsed;
  }

  public final int getTotalX() {
    return totalX;
  }

  public final int getTotalY() {
    return totalY;
  }

  public final void reset() {
    totalX = 0;
    totalY = 0;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView,int dx,int dy) {
    if (skipFirstScroll) {
      skipFirstScroll = false;
      return;
    }
    accumulateScroll(dx, dy);
  }

  /**
   * Totals keep growing even while scroll events are off. They are converted to rounded dp only
   * when emitted, and reset() zeroes them.
   */
  public final void accumulateScroll(int dx,int dy) {
    totalX += dx;
    totalY += dy;
    if (scrollEventsEnabled && emitter != null) {
      int x = DensityUtil.pxToDpRounded(totalX);
      int y = DensityUtil.pxToDpRounded(totalY);
      payload.putDetail("x", x);
      payload.putDetail("y", y);
      payload.putDetail("scrollLeft", x);
      payload.putDetail("scrollTop", y);
      payload.putDetail("deltaX", x);
      payload.putDetail("deltaY", y);
      int scrollHeight = DensityUtil.pxToDpRounded(listView.getScrollHeight());
      int scrollWidth = DensityUtil.pxToDpRounded(listView.getScrollWidth());
      payload.putDetail("scrollHeight", scrollHeight);
      payload.putDetail("scrollWidth", scrollWidth);
      emitter.emit("scroll", payload);
    }
  }
}
