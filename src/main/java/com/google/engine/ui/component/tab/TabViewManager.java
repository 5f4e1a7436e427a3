package com.google.engine.ui.component.tab;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerViewBinder;

/**
 * tab-view: Android has no framework view for tabs, so it is a plain container.
 */
public class TabViewManager extends ContainerViewBinder {

    public TabViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "tab-view";
    }
}
