/*
 * Holds the scroll view's content: children never shrink on the flex axis, and any insert index at
 * or past the end becomes an append.
 */
package com.google.a.i.a.scrollview;

import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

class ScrollContent extends ContainerView {
    public ScrollContent(ComponentContext renderContext) {
        super(renderContext);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index >= this.getChildCount() ? this.getChildCount() : index, params);
        getChildParams(child).setFlexShrink(0.0F);
    }
}
