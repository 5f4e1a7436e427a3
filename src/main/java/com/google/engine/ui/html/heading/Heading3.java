/*
 * Defines the "h3" heading: 18.7px bold text with 16px vertical margins, on top of the bold view
 * built by Heading.
 */
package com.google.engine.ui.html.heading;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.widget.text.TextBlockView;

public class Heading3 extends Heading {
    @Override
    public String getType() {
        return "h3";
    }

    public Heading3(ComponentContext context) {
        super(context);
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        // A fresh reader is returned on each call, so changes made by a caller stay local to that
        // element.
        PropertyReader attrs = new PropertyReader();
        // In CSS shorthand the first value is the top and bottom margin and the second is the left
        // and right.
        attrs.put("margin", "16px 0px");
        attrs.put("fontSize", "18.7px");
        attrs.put("fontWeight", "bold");
        return attrs;
    }

    @Override
    public TextBlockView createElement(PropertyReader attrs) {
        return super.createElement(attrs);
    }
}
