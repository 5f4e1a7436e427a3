/*
 * A single-line, centred Button whose text keeps its case. It reports control type 9, hands itself
 * to ViewAttacher once attached to a window, and tells its ContainerView parent about each layout
 * request before the normal layout pass.
 */
package com.google.a.i.a.button;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;

import com.google.analytics.view.ViewStyler;
import com.google.framework.ui.attach.ViewAttacher;
import com.google.widget.binding.Marker;
import com.google.widget.binding.Renderable;
import com.google.widget.container.ContainerView;
import com.google.analytics.ui.events.KeyValue;

public class ButtonView extends Button implements Renderable, Marker {

    public ButtonView(Context context) {
        super(context, null, 0);
        initView(context);
    }

    private void initView(Context context) {
        ViewStyler.applyStyle(this);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }

    @Override
    public int getControlType() {
        return 9;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewAttacher.attach(this);
    }

    @Override
    public KeyValue getContent() {
        return null;
    }

    @Override
    public void requestLayout() {
        // The cast requires any parent to be a ContainerView. The parent is told before the
        // framework's own requestLayout runs.
        if (getParent() != null) {
            ((ContainerView) getParent()).onChildLayoutRequested(this);
        }
        super.requestLayout();
    }

    @Override
    public void reset() {
    }

    @Override
    public String toString() {
        return "[button]";
    }
}
