/*
 * Builds the "p" paragraph as a span text view with 16px vertical default margins and text
 * anchored to the top-left.
 */
package com.google.engine.ui.html.paragraph;

import android.view.Gravity;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.html.span.SpanElement;
import com.google.engine.ui.widget.text.TextBlockView;

public class ParagraphElement extends SpanElement {
    @Override
    public String getType() {
        return "p";
    }

    public ParagraphElement(ComponentContext host) {
        super(host);
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        PropertyReader attr = new PropertyReader();
        // Only the margin is a default here; any other style comes from the span and text block
        // bases.
        attr.put("margin", "16px 0px");
        return attr;
    }

    @Override
    public TextBlockView createElement(PropertyReader attr) {
        TextBlockView block = super.createElement(attr);
        // The span view is built first, and its gravity is then replaced so that the text starts
        // at the top-left corner.
        block.setGravity(Gravity.TOP | Gravity.LEFT);
        return block;
    }
}
