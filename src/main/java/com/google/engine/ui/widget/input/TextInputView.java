/*
 * An EditText set up once in init. It reports to the form machinery through getContent and reset,
 * and to focus handling through handlesFocus.
 */
package com.google.engine.ui.widget.input;

import android.widget.EditText;

import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.FocusAware;
import com.google.analytics.ui.events.KeyValue;
import com.google.analytics.view.ViewStyler;
import com.google.engine.ComponentContext;
import com.google.widget.binding.Renderable;

/**
 * A text input that tells FocusTracker whether it keeps the focus when another view is touched.
 * In a form it gives its value under its name.
 */
public class TextInputView extends EditText implements FocusAware, Renderable {

    public TextInputView(ComponentContext host) {
        super(host.getContext());
        init(host);
    }

    /**
     * One line of plain text, styled as every text control starts.
     */
    protected void init(ComponentContext context) {
        // init runs from the constructor, so an override in a subclass runs before that subclass's
        // own fields are set.
        ViewStyler.applyStyle(this);
        setSingleLine(true);
    }

    public void setMinLineCount(int count) {
        setMinLines(count);
    }

    /**
     * A multi-line input keeps the focus, so its keyboard stays up.
     */
    public boolean handlesFocus() {
        // setSingleLine(true) in init leaves the maximum at one line, so this is false until more
        // lines are allowed.
        return getMaxLines() > 1;
    }

    @Override
    public void setFocusState(FocusState focusState) {
        // The input shows no focus state of its own.
    }

    @Override
    public KeyValue getContent() {
        String key = ViewBuilder.getKey(this);
        // A view without a key gives null and so contributes nothing under a name.
        return key == null ? null : new KeyValue(key, getText().toString());
    }

    @Override
    public int getControlType() {
        return 0;
    }

    @Override
    public void reset() {
        // Clearing the text fires any attached TextWatcher, so with the input event on, a reset
        // sends an input event whose value is empty.
        setText("");
    }
}
