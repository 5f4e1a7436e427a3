/*
 * Registers the "body" tag as an ElementBase; only the type name is defined here.
 */
package com.google.engine.ui.html.body;

import com.google.engine.ComponentContext;
import com.google.engine.ui.widget.page.ElementBase;

public class BodyElement extends ElementBase {
    @Override
    public String getType() {
        // The tag name this element is bound to.
        return "body";
    }

    public BodyElement(ComponentContext host) {
        super(host);
    }
}
