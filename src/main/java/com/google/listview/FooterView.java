/*
 * Marks a container as a list footer; it adds no behaviour beyond ContainerView.
 */
package com.google.listview;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

/**
 * A footer of a list: the list shows it after the items.
 */
public class FooterView extends ContainerView {

    public FooterView(ComponentContext host) {
        super(host);
    }
}
