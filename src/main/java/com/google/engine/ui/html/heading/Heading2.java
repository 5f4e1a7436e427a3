/*
 * Defines the "h2" heading: 24px bold text with 13px vertical margins, on top of the bold view
 * built by Heading.
 */
package com.google.engine.ui.html.heading;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.widget.text.TextBlockView;

public class Heading2 extends Heading {
    @Override
    public String getType() {
        return "h2";
    }

    public Heading2(ComponentContext context) {
        super(context);
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        // A fresh reader is returned on each call, so changes made by a caller stay local to that
        // element.
        PropertyReader attrs = new PropertyReader();
        // In CSS shorthand the first value is the top and bottom margin and the second is the left
        // and right.
        attrs.put("margin", "13px 0px");
        attrs.put("fontSize", "24px");
        attrs.put("fontWeight", "bold");
        return attrs;
    }

    @Override
    public TextBlockView createElement(PropertyReader attrs) {
        return super.createElement(attrs);
    }
}
