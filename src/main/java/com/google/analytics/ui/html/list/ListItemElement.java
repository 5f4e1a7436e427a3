/*
 * A div-based element that changes only its reported type, which is "li".
 */
package com.google.analytics.ui.html.list;

import com.google.engine.ComponentContext;
import com.google.analytics.ui.html.base.DivElement;

public class ListItemElement extends DivElement {

  public ListItemElement(ComponentContext tracker) {
    super(tracker);
  }

  @Override
  public String getType() {
    return "li";
  }
}
