package com.google.engine.ui.component.popup;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerViewBinder;

/**
 * popup-view: Android has no framework view for a popup, so it is a plain container.
 */
public class PopupViewManager extends ContainerViewBinder {

    public PopupViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "popup-view";
    }
}
