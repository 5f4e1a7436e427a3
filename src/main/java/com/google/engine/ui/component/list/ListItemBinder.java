package com.google.engine.ui.component.list;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.listview.CellView;
import com.google.widget.container.ContainerViewBinder;

/**
 * The "cell" element. A cell of a list-view: the template of its rows, which the list copies per item.
 */
public class ListItemBinder extends ContainerViewBinder<CellView> {

    public ListItemBinder(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "cell";
    }

    @Override
    public CellView createContainer(PropertyReader reader) {
        return new CellView(getHost());
    }
}
