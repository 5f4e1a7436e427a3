/*
 * Defines the "textarea" element on top of the text-input element: it creates multi-line
 * TextAreaView instances, sends each view's handler lookup to a single TextAreaOperator, and
 * handles the extra "linechange" event by attaching a TextAreaLineWatcher to the view. The watcher
 * is kept in the host cache under the view id, so a later update can find it and detach it.
 */
package com.google.engine.ui.html.textarea;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.registry.ObjectHandler;
import com.google.a.registry.TaggedObjectStore;
import com.google.engine.ui.widget.input.TextInputElement;
import com.google.engine.ui.widget.input.TextInputOperator;
import com.google.engine.ui.widget.input.TextInputView;

public class TextAreaElement extends TextInputElement {
    /**
     * One operator is created per element and serves every view this element creates, because the
     * target argument is ignored.
     */
    private final TextAreaOperator operator;

    // Adds or removes the watcher that reports line count changes.
    private void bindLineChange(String id, TextInputView view, String prop, boolean enabled) {
        TextAreaLineWatcher watcher;
        TaggedObjectStore store = getHost().getCache();
        // A watcher stored before is removed first, so an enable adds the view's only watcher and
        // stores it under the view id so that disable can find it.
        watcher = store.removeOfType(id, TextAreaLineWatcher.class);
        if (watcher != null) {
            view.removeTextChangedListener(watcher);
        }
        if (enabled) {
            // The watcher emits through the view's event info and tags its events with the
            // property name passed in.
            watcher = new TextAreaLineWatcher(view, prop, getInfo(view));
            view.addTextChangedListener(watcher);
            store.put(id, watcher);
        }
    }

    public TextAreaElement(ComponentContext host) {
        super(host);
        this.operator = new TextAreaOperator(host);
    }

    @Override
    public ObjectHandler getHandler(Object target) {
        // The cast assumes the target is a view that this element created.
        return getTextAreaOperator((TextInputView) target);
    }

    @Override
    public TextInputOperator getTextInputOperator(TextInputView target) {
        return getTextAreaOperator(target);
    }

    @Override
    public String getType() {
        return "textarea";
    }

    @Override
    public void onUpdate(String id, TextInputView view, String prop, boolean enabled) {
        // Only "linechange" is handled here; every other property, including ordinary input
        // events, goes to TextInputElement.
        if ("linechange".equals(prop)) {
            bindLineChange(id, view, prop, enabled);
        } else {
            super.onUpdate(id, view, prop, enabled);
        }
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        PropertyReader attributes = new PropertyReader();
        // Default size is 40 high and 160 wide, in whatever units the layout code uses for bare
        // numbers.
        attributes.put("height", 40);
        attributes.put("width", 160);
        return attributes;
    }

    @Override
    public TextInputView createElement(PropertyReader attr) {
        return createTextArea(attr);
    }

    public TextAreaView createTextArea(PropertyReader attr) {
        // The attributes are not read while the view is built; they are applied later by the
        // operator.
        return new TextAreaView(getHost());
    }

    public TextAreaOperator getTextAreaOperator(TextInputView target) {
        return this.operator;
    }
}
