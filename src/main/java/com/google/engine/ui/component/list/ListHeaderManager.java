package com.google.engine.ui.component.list;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.listview.HeaderView;
import com.google.widget.container.ContainerViewBinder;

/**
 * The "list-header" element. A header of a list-view, shown before its items.
 */
public class ListHeaderManager extends ContainerViewBinder<HeaderView> {

    public ListHeaderManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "list-header";
    }

    @Override
    public HeaderView createContainer(PropertyReader reader) {
        return new HeaderView(getHost());
    }
}
