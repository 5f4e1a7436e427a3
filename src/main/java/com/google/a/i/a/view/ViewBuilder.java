/*
 * Registers the "view" component type, whose containers are plain ViewNode instances built with
 * the host context. createContainer delegates to createViewNode, whose result is cast to the type
 * parameter T.
 */
package com.google.a.i.a.view;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.widget.container.ContainerView;
import com.google.widget.container.ContainerViewBinder;

public class ViewBuilder<T extends ViewNode> extends ContainerViewBinder {

  public ViewBuilder(ComponentContext host) {
    super(host);
  }

  @Override
  public String getType() {
    return "view";
  }

  @Override
  public ContainerView createContainer(PropertyReader props) {
    return createViewNode(props);
  }

  public T createViewNode(PropertyReader props) {
    return (T) new ViewNode(getHost());
  }

}
