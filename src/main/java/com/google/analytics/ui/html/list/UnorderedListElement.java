/*
 * A div-based element that changes only its reported type, which is "ul".
 */
package com.google.analytics.ui.html.list;

import com.google.engine.ComponentContext;
import com.google.analytics.ui.html.base.DivElement;

public class UnorderedListElement extends DivElement {

  public UnorderedListElement(ComponentContext tracker) {
    super(tracker);
  }

  @Override
  public String getType() {
    return "ul";
  }
}
