package com.google.widget.container;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

/**
 * Both overrides only delegate to ViewPropertyReader, so containers add no properties of their
 * own.
 */
public class ContainerBinder<T extends ContainerView> extends ViewPropertyReader<T> {
  public ContainerBinder(ComponentContext paramComponentContext) {
    super(paramComponentContext);
  }

  @Override
  public Object getValue(T paramT, String paramString) {
    return super.getValue(paramT, paramString);
  }

  @Override
  public void onAttach(T paramT, PropertyReader paramPropertyReader) {
    super.onAttach(paramT, paramPropertyReader);
  }
}
