package com.google.analytics.ui.events;

import java.util.Map;

/**
 * Base class for all events, contains convenience methods for buildng an event
 */
public class BaseEventMap extends ValueMap {

  private static final long serialVersionUID = 2979035365525047708L;

  /**
   * Bypasses subclass put overrides, so in EventPayload this writes a top-level key instead of a
   * detail entry.
   */
  public final Object putValue(String key, Object value) {
    return super.put(key, value);
  }

  /**
   * Bulk insertion is rejected; entries go in one at a time.
   */
  @Override public final void putAll(Map<? extends String, ? extends Object> map) {
    throw new UnsupportedOperationException("putAll(Map) is not supported in Event");
  }
}
