package com.google.analytics.ui.events;

import com.google.analytics.model.ValueTable;

/**
 * Event map whose {@code put} calls go into a nested "detail" map. A dataset can be set at the
 * top level.
 */
public class EventPayload extends BaseEventMap {

  private static final long serialVersionUID = 2979035365525047708L;

  private ValueMap detail = new ValueMap();

  public EventPayload() {
    // The detail map is stored once here; later puts change it in place.
    super.put("detail", detail);
  }

  public final Object setDataset(ValueTable dataset) {
    if (dataset != null) {
      super.put("dataset", dataset);
    }
    return this;
  }

  public final Object putDetail(String key, Object value) {
    return detail.put(key, value);
  }

  /**
   * Only the detail entries are cleared; top-level keys such as "dataset" stay.
   */
  @Override public void clear() {
    detail.clear();
  }

  /**
   * Redirected so that a plain put never creates a top-level key.
   */
  @Override public Object put(String key, Object value) {
    return putDetail(key, value);
  }
}
