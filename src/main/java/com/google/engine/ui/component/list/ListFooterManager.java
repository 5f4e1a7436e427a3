package com.google.engine.ui.component.list;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.listview.FooterView;
import com.google.widget.container.ContainerViewBinder;

/**
 * The "list-footer" element. A footer of a list-view, shown after its items.
 */
public class ListFooterManager extends ContainerViewBinder<FooterView> {

    public ListFooterManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "list-footer";
    }

    @Override
    public FooterView createContainer(PropertyReader reader) {
        return new FooterView(getHost());
    }
}
