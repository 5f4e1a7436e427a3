/*
 * Makes the page's root ContainerView and, as part of creating it, adds it to the host's page
 * container at full size. Each call therefore adds one more root there.
 */
package com.google.engine.ui.widget.page;

import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.widget.container.ContainerView;
import com.google.widget.container.ContainerViewBinder;

/**
 * The root element of a page: a container that fills the page container it is attached to on
 * creation. WebViewBridge.detachBody releases it.
 */
public class ElementBase extends ContainerViewBinder<ContainerView> {

    public ElementBase(ComponentContext host) {
        super(host);
    }

    @Override
    public ContainerView createContainer(PropertyReader reader) {
        // The view is made from the host; the PropertyReader's values are not read here.
        ContainerView root = new ContainerView(getHost());
        getHost().getContainer().addView(root, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
