/*
 * Registers a view builder for the "div" tag; everything except the type name comes from
 * ViewBuilder.
 */
package com.google.analytics.ui.html.base;

import com.google.engine.ComponentContext;
import com.google.a.i.a.view.ViewBuilder;

public class DivElement extends ViewBuilder {
    public DivElement(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        // The type string is the tag name that the builder answers to.
        return "div";
    }
}
