/*
 * Binds the "select" tag to the shared select component factory, which supplies all behaviour
 * except the type name.
 */
package com.google.engine.ui.html.select;

import com.google.engine.ComponentContext;
import com.google.ui.widget.SelectComponentFactory;

public class SelectElement extends SelectComponentFactory {
    public SelectElement(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "select";
    }
}
