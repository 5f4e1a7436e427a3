package com.google.analytics.ui.events;

import android.view.MotionEvent;
import android.view.View;

import com.google.analytics.R;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.model.ValueTable;
import com.google.analytics.ui.ViewBuilder;

/**
 * Emits a view's clicks with its dataset, its index and the last touch-down coordinates.
 */
public class ClickBinder {

  public static void bindClick(final View view, String eventName, boolean enableListener,
      EventEmitter eventEmitter, TouchListenerGroup touchListeners) {
    if (enableListener) {
      ValueTable dataset = ViewBuilder.getViewValues(view);
      // The click listener also records touch-down positions, so it joins the touch group as well.
      ClickListener clickHandler = new ClickListener(eventName, eventEmitter, dataset);
      view.setTag(R.id.click_event, clickHandler);
      view.setOnClickListener(clickHandler);
      // At most one ClickListener is kept in the group: the one the view clicks, so a later bind
      // replaces it.
      if (touchListeners != null) {
        touchListeners.removeListeners(ClickListener.class);
        touchListeners.addListener(clickHandler);
      }
    } else {
      // The component's own listener, if it has one, takes the click again.
      view.setTag(R.id.click_event, null);
      view.setOnClickListener((View.OnClickListener) view.getTag(R.id.click_listener));
      if (touchListeners != null) {
        touchListeners.removeListeners(ClickListener.class);
      }
    }
  }

  /**
   * Sets a component's own click listener (a submit button's, a picker's). While a click event is
   * bound, the event's listener runs it after the event is sent.
   */
  public static void setClickListener(View view, View.OnClickListener listener) {
    view.setTag(R.id.click_listener, listener);
    if (view.getTag(R.id.click_event) == null) {
      view.setOnClickListener(listener);
    }
  }

  private static class ClickListener implements View.OnClickListener, ResettableTouchListener {

    private final EventEmitter binding;
    private final String eventName;
    private final ValueTable dataset;
    /**
     * Raw screen pixels from the last ACTION_DOWN; zeros until a touch is seen.
     */
    private float[] lastTouch = new float[2];

    private ClickListener(String eventName, EventEmitter binding, ValueTable dataset) {
      this.eventName = eventName;
      this.binding = binding;
      this.dataset = dataset;
    }

    @Override
    public void onClick(View view) {
      if (binding != null) {
        EventPayload event = new EventPayload();
        event.setDataset(dataset);

        Integer index = ViewBuilder.getIndex(view);
        if (index != null) {
          // index is a top-level key, while x and y go into detail.
          event.putValue("index", index);
        }

        // Add the last touch-down screen coordinates
        double x = GestureTracker.roundToTwoDecimals(lastTouch[0]);
        double y = GestureTracker.roundToTwoDecimals(lastTouch[1]);
        event.putDetail("x", x);
        event.putDetail("y", y);
        binding.emit(eventName, event);
      }
      View.OnClickListener own = (View.OnClickListener) view.getTag(R.id.click_listener);
      if (own != null) {
        own.onClick(view);
      }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      int action = event.getActionMasked();
      if (action == android.view.MotionEvent.ACTION_DOWN) {
        lastTouch[0] = event.getRawX();
        lastTouch[1] = event.getRawY();
      }
      return false;
    }

    @Override
    public void reset() {
      // Nothing to do
    }
  }
}
