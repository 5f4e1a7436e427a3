/*
 * Marks a view's Yoga node dirty through its parent when that parent is a ViewGroupBase; any other
 * parent, or none, leaves it untouched.
 */
package com.google.framework.ui.attach;

import android.view.View;

import com.google.engine.ui.widget.layout.ViewGroupBase;

/**
 * Called when a control joins a window: its text is measured with the window's metrics from now
 * on, so its container measures it again.
 */
public class ViewAttacher {

    public static void attach(View view) {
        if (view.getParent() instanceof ViewGroupBase) {
            ((ViewGroupBase) view.getParent()).onChildLayoutRequested(view);
        }
    }
}
