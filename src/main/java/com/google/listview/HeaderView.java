/*
 * Marks a container as a list header; it adds no behaviour beyond ContainerView.
 */
package com.google.listview;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

/**
 * A header of a list: the list shows it before the items.
 */
public class HeaderView extends ContainerView {

    public HeaderView(ComponentContext host) {
        super(host);
    }
}
