/*
 * Creates "container" components as new ContainerView instances from the host context, ignoring
 * the reader, and hands every view the same ContainerBinder for property handling.
 */
package com.google.widget.container;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;

public class ContainerViewBinder<T extends ContainerView>
  extends BaseViewComponent {

  private final ContainerBinder<T> containerBinder;

  public ContainerViewBinder(ComponentContext host) {
    super(host);
    containerBinder = new ContainerBinder(host);
  }

  @Override
  public View createView(PropertyReader reader) {
    return createContainer(reader);
  }

  public ObjectHandler<T> getHandler(T view) {
    return containerBinder;
  }

  @Override
  public ObjectHandler getHandler(Object view) {
    // Casts to ContainerView and then to T, so a view of any other type throws ClassCastException.
    return getHandler((T) (ContainerView) view);
  }

  @Override
  public String getType() {
    return "container";
  }

  public T createContainer(PropertyReader reader) {
    return (T) new ContainerView(getHost());
  }
}
