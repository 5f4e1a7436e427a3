/*
 * Property handler for ContainerView views; both overrides pass straight through to
 * ViewPropertyReader and add no behaviour.
 */
package com.google.widget.container;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

public class ContainerBinder<T extends ContainerView> extends ViewPropertyReader<T> {
  public ContainerBinder(ComponentContext host) {
    super(host);
  }

  @Override
  public Object getValue(T view, String name) {
    return super.getValue(view, name);
  }

  @Override
  public void onAttach(T view, PropertyReader properties) {
    super.onAttach(view, properties);
  }
}
