/*
 * Applies textarea attributes to a TextAreaView after the text-input base has applied its own. It
 * adds auto height, given as either "autoHeight" or "auto-height", and maps textAlign to
 * horizontal gravity. Auto height sets the layout height to wrap content, records "auto" in the
 * view helper and flags the view, so the view grows with its text.
 */
package com.google.engine.ui.html.textarea;

import android.view.Gravity;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.widget.input.TextInputOperator;
import com.google.engine.ui.widget.layout.ViewGroupBase;

import java.util.Iterator;

public class TextAreaOperator extends TextInputOperator<TextAreaView> {
    public TextAreaOperator(ComponentContext host) {
        super(host);
    }

    // Applies auto height once if either spelling of the property is present.
    @Override
    public void onAttach(TextAreaView target, PropertyReader attr) {
        super.onAttach(target, attr);
        // The scan stops at the first auto-height key, so applyAutoHeight runs at most once even
        // when both spellings are given.
        Iterator<String> it = attr.keys().iterator();
        while (it.hasNext()) {
            String key = it.next();
            char c = 65535;
            int hashCode = key.hashCode();
            // A hash match is confirmed with equals, and 65535 marks "no match" so that other keys
            // are skipped.
            if (hashCode != -711713866) {
                if (hashCode == 1301162757 && key.equals("auto-height")) {
                    c = 1;
                }
            } else if (key.equals("autoHeight")) {
                c = 0;
            }
            switch (c) {
                case 0:
                case 1:
                    applyAutoHeight(target, attr);
                    return;
            }
        }
    }

    @Override
    protected void applyTextAlign(TextAreaView target, PropertyReader attr) {
        char c;
        // The value is dereferenced at once, so the caller must make sure textAlign is present.
        String value = attr.getString("textAlign");
        switch (value.hashCode()) {
            case -1364013995:
                if (value.equals("center")) {
                    c = 1;
                    break;
                }
                c = 65535;
                break;
            case 3317767:
                if (value.equals("left")) {
                    c = 0;
                    break;
                }
                c = 65535;
                break;
            case 108511772:
                if (value.equals("right")) {
                    c = 2;
                    break;
                }
                c = 65535;
                break;
            default:
                c = 65535;
                break;
        }
        // Any other value, such as "justify", leaves the gravity as it is.
        switch (c) {
            case 0:
                // This replaces the TOP|LEFT gravity set in TextAreaView.init instead of adding to
                // it.
                target.setGravity(Gravity.LEFT);
                return;
            case 1:
                target.setGravity(Gravity.CENTER_HORIZONTAL);
                return;
            case 2:
                target.setGravity(Gravity.RIGHT);
                return;
            default:
                return;
        }
    }

    protected void applyAutoHeight(TextAreaView target, PropertyReader attr) {
        // When both spellings are present, the hyphenated one is read.
        String name = attr.hasProperty("auto-height") ? "auto-height" : "autoHeight";
        Boolean autoHeight = attr.getBoolean(name);
        // A missing or unreadable value means no change.
        if (autoHeight == null) {
            return;
        }
        // False is never undone here, so a view that already has auto height keeps it.
        if (autoHeight.booleanValue()) {
            // The cast requires the view to sit in a container that uses OrderedLayoutParams.
            ViewGroupBase.OrderedLayoutParams lp = (ViewGroupBase.OrderedLayoutParams) target.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getViewHelper(target).setHeightText("auto");
            target.setAutoHeight(true);
        }
    }
}
