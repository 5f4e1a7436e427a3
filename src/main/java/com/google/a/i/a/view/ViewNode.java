/*
 * A plain ContainerView with no behaviour of its own beyond printing as "[view]".
 */
package com.google.a.i.a.view;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

public class ViewNode extends ContainerView {

  public ViewNode(ComponentContext ctx) {
    super(ctx);
  }

  @Override
  public String toString() {
    return "[view]";
  }
}
