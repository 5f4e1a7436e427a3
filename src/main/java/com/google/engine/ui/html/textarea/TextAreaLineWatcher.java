/*
 * Watches a multi-line EditText and emits an event carrying the new line count and height each
 * time an edit changes the number of lines, provided the watcher is enabled.
 */
package com.google.engine.ui.html.textarea;

import android.text.Editable;
import android.widget.EditText;

import com.google.analytics.binding.EventEmitter;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.ui.events.EventPayload;
import com.google.engine.ui.widget.input.TextInputWatcher;

public class TextAreaLineWatcher extends TextInputWatcher {
    private int lineCount;

    public TextAreaLineWatcher(EditText input, String prop, EventEmitter em) {
        super(input, prop, em);
        this.lineCount = 0;
        // The starting count is taken from the current text, so the first edit emits only if it
        // adds or removes a line.
        this.lineCount = this.editText.getLineCount();
    }

    // Emits an event only when the number of lines has changed.
    @Override
    public void afterTextChanged(Editable s) {
        int newLineCount = this.editText.getLineCount();
        if (this.lineCount != newLineCount) {
            // The count is stored even when emitting is disabled, so re-enabling does not report a
            // change that happened earlier.
            this.lineCount = newLineCount;
            if (isEnabled()) {
                EventPayload payload = new EventPayload();
                payload.putDetail("lineCount", newLineCount);
                // Height is given in density-independent pixels, rounded, for example 300 px at a
                // density of 2.0 gives 150.
                payload.putDetail("height", DensityUtil.pxToDpRounded(this.editText.getHeight()));
                emit(payload);
            }
        }
    }
}
