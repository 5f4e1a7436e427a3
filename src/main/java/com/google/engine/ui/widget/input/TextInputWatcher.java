/*
 * A TextWatcher that holds the view, the event name and its EventEmitter. Only afterTextChanged
 * acts: it builds a payload and hands it to emit under the stored name.
 */
package com.google.engine.ui.widget.input;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;

/**
 * Sends the input's event (prop) with its new value after each change of its text.
 */
public class TextInputWatcher implements TextWatcher {
    /**
     * Protected, so subclasses can read the watched view.
     */
    protected final EditText editText;
    private final String prop;
    private final EventEmitter emitter;

    public TextInputWatcher(EditText input, String prop, EventEmitter em) {
        this.editText = input;
        this.prop = prop;
        this.emitter = em;
    }

    public boolean isEnabled() {
        return emitter.accepts(prop);
    }

    public void emit(EventPayload payload) {
        emitter.emit(prop, payload);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        EventPayload payload = new EventPayload();
        // The whole text after the change is sent, not the changed span: typing 'c' after 'ab'
        // sends 'abc'.
        payload.putDetail("value", s.toString());
        emit(payload);
    }
}
