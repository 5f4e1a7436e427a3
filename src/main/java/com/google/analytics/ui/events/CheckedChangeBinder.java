/*
 * Turns a compound button's checked changes into named events. bind looks up the button's
 * CheckedChangeDispatcher in the session cache by the emitter's id. When value is true, it adds a
 * listener that holds the event name, the emitter and the view's values; when false, it removes
 * every such listener. Each toggle then emits the new state under both "checked" and "value" in
 * the event detail.
 */
package com.google.analytics.ui.events;

import android.widget.CompoundButton;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.model.ValueTable;
import com.google.analytics.ui.ViewBuilder;

public class CheckedChangeBinder {
  public static void bind(ComponentContext session, CompoundButton view, String eventName,
      boolean value, EventEmitter emitter) {

    // Precondition: a dispatcher must already be cached under the emitter's id, since it is used
    // without a null check.
    CheckedChangeDispatcher listener = session.getCache().peekOfType(
        emitter.getId(), CheckedChangeDispatcher.class);

    if (value) {
      ValueTable dataset = ViewBuilder.getViewValues(view);
      CheckedChangeListener changeListener = new CheckedChangeListener(eventName, emitter, dataset);
      // Binding twice keeps the first listener, so the first event name stays in effect.
      if (!listener.hasListener(CheckedChangeListener.class)) {
        listener.addListener(changeListener);
      }
    } else {
      listener.removeListeners(CheckedChangeListener.class);
    }
  }

  private static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final EventEmitter binding;
    private final String eventName;
    private final ValueTable dataset;

    private CheckedChangeListener(String eventName, EventEmitter binding, ValueTable dataset) {
      this.eventName = eventName;
      this.binding = binding;
      this.dataset = dataset;
    }

    @Override
    public final void onCheckedChanged(CompoundButton widget, boolean value) {
      if (binding != null) {
        EventPayload event = new EventPayload();
        event.putDetail("checked", value);
        event.putDetail("value", value);
        if (dataset != null) {
          event.setDataset(dataset);
        }
        binding.emit(eventName, event);
      }
    }
  }
}
