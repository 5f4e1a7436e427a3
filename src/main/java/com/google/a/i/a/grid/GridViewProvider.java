/*
 * Registers the "grid-view" list type: createListView builds a GridView on the host. getAttributes
 * and getPropertyMapper both return one GridViewAttributes, made in the constructor and shared by
 * every view this provider serves.
 */
package com.google.a.i.a.grid;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.listview.ListView;
import com.google.listview.ListViewManager;
import com.google.listview.ScrollViewPropertyMapper;

public class GridViewProvider extends ListViewManager {
    private final GridViewAttributes attributes;

    public GridViewProvider(ComponentContext context) {
        super(context);
        attributes = new GridViewAttributes(context);
    }

    public GridViewAttributes getAttributes(ListView view) {
        return attributes;
    }

    @Override
    public String getType() {
        return "grid-view";
    }

    @Override
    public ListView createListView(PropertyReader attrs) {
        // attrs is not read here. A plain GridView is built on the provider's host.
        return new GridView(getHost());
    }

    @Override
    public ScrollViewPropertyMapper getPropertyMapper(ListView view) {
        // The view argument is not consulted.
        return getAttributes(view);
    }
}
