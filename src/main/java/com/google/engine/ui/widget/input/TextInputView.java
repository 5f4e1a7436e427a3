package com.google.engine.ui.widget.input;

import android.widget.EditText;

import com.google.engine.ComponentContext;
import com.google.analytics.ui.events.FocusAware;

/**
 * A text input that tells FocusTracker whether it keeps the focus when another view is touched.
 */
public class TextInputView extends EditText implements FocusAware {

    public TextInputView(ComponentContext host) {
        super(host.getContext());
    }

    /**
     * A multi-line input keeps the focus, so its keyboard stays up.
     */
    public boolean handlesFocus() {
        return getMaxLines() > 1;
    }

    @Override
    public void setFocusState(FocusState focusState) {
        // The input shows no focus state of its own.
    }
}
