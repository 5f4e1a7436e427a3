/*
 * Binds the "span" tag to the generic text block element, which Heading and ParagraphElement then
 * extend.
 */
package com.google.engine.ui.html.span;

import com.google.engine.ComponentContext;
import com.google.engine.ui.widget.text.TextBlockElement;

public class SpanElement extends TextBlockElement {
    @Override
    public String getType() {
        return "span";
    }

    public SpanElement(ComponentContext host) {
        super(host);
    }
}
