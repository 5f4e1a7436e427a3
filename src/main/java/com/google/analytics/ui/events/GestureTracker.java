package com.google.analytics.ui.events;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.google.analytics.binding.EventEmitter;
import com.google.engine.ComponentContext;
import com.google.analytics.model.ValueTable;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.util.DensityUtil;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class that turns touches on a view into touch events and detects long presses.
 * <p>
 * Once a long press was detected, the rest of the gesture is consumed.
 */
public class GestureTracker extends DefaultTouchListener {

  /**
   * Whether a long press was detected since the last touch down. While set,
   * {@link #onTouch(View, MotionEvent)} returns {@code true}.
   */
  private boolean longPressed;

  /**
   * Holds the view this tracker is attached to.
   */
  final View view;

  /**
   * Reused on every touch end.
   */
  private final Rect hitRect = new Rect();
  private final GestureDetector gestureDetector;
  private final EventEmitter binding;
  private final ComponentContext session;
  /**
   * One payload serves every event, so a receiver that keeps it sees the next touch's values.
   */
  private final EventPayload payload = new EventPayload();
  private final ValueTable dataset;

  /**
   * Single-entry list holding {@link #eventData}.
   */
  final List<Map<String, Object>> eventDataList;

  private final Map<String, Object> eventData = new HashMap<String, Object>();

  /**
   * Holds the container view of the session.
   */
  final View rootView;

  /**
   * Two-element location buffer.
   */
  final int[] location;

  /**
   * Creates a gesture tracker for the specified session and view.
   */
  public GestureTracker(ComponentContext session, View view) {
    super();
    this.view = view;
    this.session = session;
    this.binding = session.getViewTree().getInfoFor(view);
    this.eventDataList = Collections.<Map<String, Object>>singletonList(eventData);
    this.rootView = session.getContainer();
    this.location = new int[2];
    this.gestureDetector = new GestureDetector(session.getContext(), new GestureListener());
    this.dataset = ViewBuilder.getViewValues(view);
  }

  /**
   * Converts a native view position (in pixels) to dp, rounded to two decimals.
   */
  static double roundToTwoDecimals(float location) {
    location = DensityUtil.pxToDp(location);
    // Rounds half-up to two places, e.g. 10.456 dp gives 10.46.
    BigDecimal value = new BigDecimal(location);
    return value.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
  }

  /**
   * Marks a long press and emits a "longpress" event if the binding accepts it.
   */
  private void handleLongPress(MotionEvent event) {
    // Set before the accept check, so the gesture is consumed even when no longpress event is
    // sent.
    longPressed = true;

    boolean isAccepted = binding.accepts("longpress");
    if (isAccepted) {
      view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
      dispatchTouch("longpress", event);
    }
  }

  private void dispatchTouchEnd(View view, MotionEvent event) {
    // Test whether touchend/cancel is occuring outside our object. If yes, we
    // should emit a cancel event.
    view.getHitRect(hitRect);
    // Touch point in parent coordinates, to match getHitRect. E.g. a view at x 100 and a touch at
    // x 20 give 120.
    int x = Math.round(view.getX() + event.getX());
    int y = Math.round(view.getY() + event.getY());
    // A release outside the view's bounds sends touchcancel. An ACTION_CANCEL inside the bounds
    // still sends touchend.
    String eventName = hitRect.contains(x, y) ? "touchend" : "touchcancel";
    dispatchTouch(eventName, event);
  }

  private void dispatchTouch(String eventName, MotionEvent event) {
    if (binding.accepts(eventName)) {
      // The dataset is set again on each dispatch and is skipped when null.
      payload.setDataset(dataset);

      double x = roundToTwoDecimals(event.getRawX());
      double y = roundToTwoDecimals(event.getRawY());
      payload.putDetail("x", x);
      payload.putDetail("y", y);

      binding.emit(eventName, payload);
    }
  }

  /**
   * Resets the internal state of the long press tracker, so subsequent call to
   * {@link #onTouch(View, MotionEvent)} will return false.
   */
  private void resetLongPress() {
    longPressed = false;
  }

  /**
   * Feeds the gesture detector and emits touch events; returns {@code true} once a long press was
   * detected.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // The detector is fed every event, including those that end the gesture.
    gestureDetector.onTouchEvent(event);
    int action = event.getActionMasked();

    String eventName = null;
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // Each new gesture starts unconsumed.
        resetLongPress();
        eventName = "touchstart";
        break;
      case MotionEvent.ACTION_UP:
        dispatchTouchEnd(view, event);
        break;
      case MotionEvent.ACTION_MOVE:
        eventName = "touchmove";
        break;
      case MotionEvent.ACTION_CANCEL:
        dispatchTouchEnd(view, event);
        break;
    }

    if (eventName != null) {
      dispatchTouch(eventName, event);
    }

    // Returns true for the rest of a gesture once a long press was seen.
    return longPressed;
  }

  /**
   * Event listener used to detect when a long press occurs.
   */
  private class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override public void onLongPress(MotionEvent e) {
      handleLongPress(e);
    }
  }
}
