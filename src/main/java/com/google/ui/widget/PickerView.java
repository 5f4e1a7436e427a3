/*
 * Wraps a PickerController in a clickable container. A click looks up this view's event emitter,
 * binds the current PickerData and shows the picker. The controller's results come back through
 * onPickerEvent as "cancel", "change" or "columnchange" events. The range key is kept apart from
 * the model, so a later model still gets it. getContent and reset read and clear the controller's
 * selected values.
 */
package com.google.ui.widget;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.ClickBinder;
import com.google.analytics.ui.events.KeyValue;
import com.google.widget.binding.Renderable;
import com.google.runtime.ui.widget.choice.picker.PickerController;
import com.google.runtime.ui.widget.choice.picker.PickerData;
import com.google.runtime.ui.widget.choice.picker.PickerItem;
import com.google.widget.container.ContainerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker element that opens a picker on click and reports the result as events.
 */
public class PickerView extends ContainerView implements Renderable {
  private ComponentContext context;
  private PickerController controller;
  private EventEmitter emitter;
  private PickerData data;
  private String rangeKey;
  private boolean multiSelect;

  public PickerView(ComponentContext context) {
    super(context.getContext());
    this.context = context;
    setup(context);
  }

  private void onPickerEvent(int type, List<PickerItem> data) {
    // The emitter is set only when the picker is opened, so results before the first click are
    // dropped.
    if (emitter == null) {
      return;
    }
    Object value;
    EventPayload event;
    // Picker dismissed.
    if (PickerController.CANCELED == type) {
      emitter.emit("cancel", null);
      return;
    }

    // Selection confirmed.
    if (PickerController.CONFIRMED == type) {
      // In multi-select mode the index of every returned item is sent as a list, for example [1,
      // 0, 3]; otherwise only the first item's index is sent.
      if (multiSelect) {
        value = new ArrayList<Integer>();
        for (PickerItem item : data) {
          ((ArrayList<Integer>) value).add(item.getIndex());
        }
      } else {
        value = data.get(0).getIndex();
      }
      event = new EventPayload();
      event.putDetail("value", value);
      emitter.emit("change", event);
      return;
    }

    // Column selection.
    PickerItem item = data.get(0);
    // Any result type other than canceled or confirmed lands here and reports the first item's
    // index and its column.
    event = new EventPayload();
    event.putDetail("value", item.getIndex());
    event.putDetail("column", item.getColumn());
    emitter.emit("columnchange", event);
  }

  private void setup(ComponentContext context) {
    ClickBinder.setClickListener(this, new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        openPicker();
      }
    });
    controller = new PickerController();
    controller.setListener(new PickerController.SelectionListener() {
      @Override
      public void onPickerResult(int type, List<PickerItem> data) {
        onPickerEvent(type, data);
      }
    });
  }

  private void openPicker() {
    // Looked up again on each open; onPickerEvent sends through whatever emitter this returns.
    emitter = context.getViewTree().getInfoFor(PickerView.this);
    controller.bind(getContext(), data);
    controller.show();
  }

  @Override
  public int getControlType() {
    return 4;
  }

  public void setModel(PickerData data) {
    this.data = data;
    // A range key set before the model arrived is applied to each new model here.
    if (rangeKey != null && this.data != null) {
      this.data.setRangeKey(rangeKey);
    }
    // An open picker is refreshed at once; a closed one gets the data bound on its next open.
    if (this.data != null && controller.isShowing()) {
      controller.updateData(this.data);
    }
  }

  public void setRangeKey(String key) {
    this.rangeKey = key;
    if (data != null) {
      data.setRangeKey(key);
    }
  }

  public void setValues(List<Integer> values) {
    controller.setSelectedValues(values);
  }

  public void setMultiSelect(boolean multiSelect) {
    this.multiSelect = multiSelect;
  }

  /**
   * In a form the picker gives its confirmed row under its name: a list of rows, one a column,
   * in multiSelector mode.
   */
  @Override
  public KeyValue getContent() {
    String key = ViewBuilder.getKey(this);
    if (key == null) {
      return null;
    }
    List<Integer> values = controller.getSelectedValues();
    // Multi-select gives a copy of the list. Single mode gives the first index, or 0 when nothing
    // is selected, so [2, 5] gives 2.
    return new KeyValue(key, multiSelect ? new ArrayList<>(values) : values.isEmpty() ? 0 : values.get(0));
  }

  @Override
  public void reset() {
    controller.setSelectedValues(new ArrayList<Integer>());
  }

  @Override
  public String toString() {
    return "[picker]";
  }
}
