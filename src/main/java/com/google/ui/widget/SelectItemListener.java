/*
 * Turns a spinner selection into a "change" event carrying the selected position, sent through the
 * emitter of the spinner's parent view.
 */
package com.google.ui.widget;

import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;

/**
 * OnItemSelectedListener for Select components.
 *
 */
public class SelectItemListener implements AdapterView.OnItemSelectedListener {
  private final ComponentContext context;

  public SelectItemListener(ComponentContext context) {
    this.context = context;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    // The listener sits on the inner spinner, so its parent is used to find the SelectView's
    // emitter; with no emitter nothing is sent.
    ViewParent widget = parent.getParent();
    EventEmitter emitter = context.getViewTree().getInfoFor(widget);
    if (emitter == null) {
      return;
    }
    EventPayload event = new EventPayload();
    event.putDetail("value", position);
    emitter.emit("change", event);
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
  }
}
