/*
 * Base for heading tags: it builds the text view through SpanElement and then sets a bold default
 * typeface on it.
 */
package com.google.engine.ui.html.heading;

import android.graphics.Typeface;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.html.span.SpanElement;
import com.google.engine.ui.widget.text.TextBlockView;

public class Heading extends SpanElement {
    @Override
    public String getType() {
        return "h";
    }

    public Heading(ComponentContext host) {
        super(host);
    }

    @Override
    public TextBlockView createElement(PropertyReader attrs) {
        TextBlockView view = super.createElement(attrs);
        // The typeface is set after the parent has built the view, so it overrides whatever
        // typeface the span setup left.
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        return view;
    }
}
