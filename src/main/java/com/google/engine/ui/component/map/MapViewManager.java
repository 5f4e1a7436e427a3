package com.google.engine.ui.component.map;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerViewBinder;

/**
 * map-view: Android has no framework view for a map, so it is a plain container.
 */
public class MapViewManager extends ContainerViewBinder {

    public MapViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "map-view";
    }
}
