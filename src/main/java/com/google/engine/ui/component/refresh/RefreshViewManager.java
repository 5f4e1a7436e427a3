package com.google.engine.ui.component.refresh;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.framework.ui.widget.refresh.RefreshHeaderView;
import com.google.widget.container.ContainerViewBinder;

/**
 * The "refresher" element: a refresh header of the page's own making. Placed in a scroll-view, it
 * replaces the default header.
 */
public class RefreshViewManager extends ContainerViewBinder<RefreshHeaderView> {

    public RefreshViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "refresher";
    }

    @Override
    public RefreshHeaderView createContainer(PropertyReader reader) {
        return new RefreshHeaderView(getHost());
    }
}
