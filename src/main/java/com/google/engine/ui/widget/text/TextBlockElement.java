/*
 * Base of the text elements: each instance creates TextBlockViews and answers every handler
 * request with one TextViewAttributes, leaving getType to subclasses.
 */
package com.google.engine.ui.widget.text;

import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.framework.ui.components.text.TextViewAttributes;

/**
 * A block of text (span, p, h1 to h6): a TextBlockView with the text attributes.
 */
public abstract class TextBlockElement extends BaseViewComponent<TextBlockView> {
    private final TextViewAttributes<TextBlockView> attributes;

    public TextBlockElement(ComponentContext host) {
        super(host);
        attributes = new TextViewAttributes<>(host);
    }

    @Override
    public ObjectHandler getHandler(Object view) {
        // The same handler serves every view, whatever object is passed in.
        return attributes;
    }

    @Override
    protected TextBlockView createView(PropertyReader attrs) {
        return createElement(attrs);
    }

    public TextBlockView createElement(PropertyReader attrs) {
        // The reader is not read here; attributes reach the view through the handler returned by
        // getHandler.
        return new TextBlockView(getContext());
    }
}
