/*
 * Creates TextInputViews, sends attribute work to one shared TextInputOperator, and wires the
 * input event. onUpdate keeps at most one TextInputWatcher per element id, both in the binding
 * registry and on the view. Text changes then reach the emitter through that watcher.
 */
package com.google.engine.ui.widget.input;

import com.google.a.registry.ObjectHandler;
import com.google.a.registry.TaggedObjectStore;
import com.google.analytics.ui.BaseViewComponent;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * The "input" element: a one-line TextInputView. Its "input" event sends the new value after each
 * change; focus and blur come from the FocusTracker every view has.
 */
public class TextInputElement extends BaseViewComponent<TextInputView> {
    private final TextInputOperator operator;

    public TextInputElement(ComponentContext host) {
        super(host);
        operator = new TextInputOperator(host);
    }

    @Override
    public String getType() {
        return "input";
    }

    @Override
    public ObjectHandler getHandler(Object target) {
        // The cast means a target that is not a TextInputView throws ClassCastException before any
        // operator is returned.
        return getTextInputOperator((TextInputView) target);
    }

    public TextInputOperator getTextInputOperator(TextInputView target) {
        // The target is ignored; every view of this element shares the operator made in the
        // constructor.
        return operator;
    }

    @Override
    protected TextInputView createView(PropertyReader attrs) {
        return createElement(attrs);
    }

    public TextInputView createElement(PropertyReader attrs) {
        return new TextInputView(getHost());
    }

    @Override
    protected void onUpdate(String id, TextInputView view, String prop, boolean enabled) {
        // Any event other than input returns without touching the registry or the view.
        if (!"input".equals(prop)) {
            return;
        }
        // A watcher stored before is removed first, so the view has one at the most.
        TaggedObjectStore store = getBindingRegistry();
        TextInputWatcher watcher = store.removeOfType(id, TextInputWatcher.class);
        if (watcher != null) {
            view.removeTextChangedListener(watcher);
        }
        // Disabling stops after the removal and leaves the view with no watcher; enabling twice in
        // a row still leaves a single one, because the first is removed before the second is
        // added.
        if (enabled) {
            watcher = new TextInputWatcher(view, prop, getInfo(view));
            view.addTextChangedListener(watcher);
            store.put(id, watcher);
        }
    }
}
