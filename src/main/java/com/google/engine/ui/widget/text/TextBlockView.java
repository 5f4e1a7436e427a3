/*
 * A TextView that, on every requestLayout, first marks its Yoga node dirty through a ViewGroupBase
 * parent.
 */
package com.google.engine.ui.widget.text;

import android.content.Context;
import android.widget.TextView;

import com.google.analytics.view.ViewStyler;
import com.google.engine.ui.widget.layout.ViewGroupBase;

/**
 * The view of a text block. It measures to its text, so a change of the text or of a font style
 * has its container measure it again.
 */
public class TextBlockView extends TextView {

    public TextBlockView(Context context) {
        super(context);
        ViewStyler.applyStyle(this);
    }

    @Override
    public void requestLayout() {
        // During construction there is no parent yet, so only the platform request runs.
        if (getParent() instanceof ViewGroupBase) {
            ((ViewGroupBase) getParent()).onChildLayoutRequested(this);
        }
        super.requestLayout();
    }
}
