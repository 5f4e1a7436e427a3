/*
 * Reports a bound view's new bounds as a "resize" event after its layout changes. When any edge
 * moves, a one-shot pre-draw listener is added. Just before the next draw, it emits left, top,
 * width and height, converted from pixels to dp. Views with no emitter in the view tree emit
 * nothing.
 */
package com.google.analytics.ui.events;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.util.DensityUtil;

public class LayoutChangeListener implements View.OnLayoutChangeListener {

  private final ComponentContext tracker;

  public LayoutChangeListener(ComponentContext tracker) {
    this.tracker = tracker;
  }

  private void reportBounds(View view, float left, float top, float right, float bottom) {
    EventEmitter eventEmitter = tracker.getViewTree().getInfoFor(view);
    if (eventEmitter != null) {
      float leftDp = DensityUtil.pxToDp(left);
      float topDp = DensityUtil.pxToDp(top);
      // Width is right minus left, taken before the dp conversion; for example, left 100 and right
      // 400 pixels give 300 pixels.
      float width = DensityUtil.pxToDp(right - left);
      float height = DensityUtil.pxToDp(bottom - top);

      EventPayload detail = new EventPayload();
      detail.putDetail("left", leftDp);
      detail.putDetail("top", topDp);
      detail.putDetail("width", width);
      detail.putDetail("height", height);
      eventEmitter.emit("resize", detail);
    }
  }

  @Override
  public void onLayoutChange(final View view, final int left, final int top, final int right,
      final int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
      view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
          ViewTreeObserver observer = view.getViewTreeObserver();
          // Removing itself makes the listener fire once per change; an observer that is no longer
          // alive is skipped.
          if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
          }
          reportBounds(view, left, top, right, bottom);
          return true;
        }
      });
    }
  }
}
