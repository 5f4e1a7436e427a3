/*
 * Extends TextViewAttributes with the value and placeholder keys of an input and passes every
 * other key on to it, so the text styles work as for any text view. getValue reads the live text
 * back for value.
 */
package com.google.engine.ui.widget.input;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.framework.ui.components.text.TextViewAttributes;

/**
 * The attributes of a text input: its value and placeholder, and the text styles.
 */
public class TextInputOperator<V extends TextInputView> extends TextViewAttributes<V> {

    public TextInputOperator(ComponentContext host) {
        super(host);
    }

    @Override
    public void applyAttribute(String key, PropertyReader props, V view) {
        switch (key) {
            case "value":
                // Setting the value the input already shows sends no input event.
                String value = props.getValue(key, "");
                if (!value.equals(view.getText().toString())) {
                    view.setText(value);
                    // The cursor goes to the end of the new text, so after setting 'abc' it sits
                    // at 3.
                    view.setSelection(view.length());
                }
                break;
            case "placeholder":
                view.setHint(props.getString(key));
                break;
            default:
                super.applyAttribute(key, props, view);
        }
    }

    @Override
    public Object getValue(V view, String name) {
        return "value".equals(name) ? view.getText().toString() : super.getValue(view, name);
    }
}
