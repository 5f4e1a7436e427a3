/*
 * String-keyed HashMap of values of any type, used as the base of the event maps.
 */
package com.google.analytics.ui.events;

import java.util.HashMap;

public class ValueMap extends HashMap<String, Object> {
  private static final long serialVersionUID = -1473135592246146427L;
}
