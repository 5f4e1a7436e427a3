/*
 * Provides the multi-line text input view for textareas: init sets it to wrap text from the
 * top-left, the operator sets the auto-height flag, and each layout request is reported to the
 * parent container before the normal request.
 */
package com.google.engine.ui.html.textarea;

import android.text.InputType;
import android.view.Gravity;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;
import com.google.engine.ui.widget.input.TextInputView;

public class TextAreaView extends TextInputView {
    private boolean autoHeight;

    public TextAreaView(ComponentContext host) {
        super(host);
    }

    @Override
    protected void init(ComponentContext context) {
        super.init(context);
        // Multi-line mode, the multi-line input type and turning off horizontal scrolling together
        // let text wrap onto new lines instead of scrolling sideways.
        setSingleLine(false);
        setGravity(Gravity.TOP | Gravity.LEFT);
        // A minimum line count of zero lets the view shrink to its content when auto height is on.
        setMinLineCount(0);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        setHorizontallyScrolling(false);
    }

    public void setAutoHeight(boolean autoHeight) {
        this.autoHeight = autoHeight;
    }

    @Override
    protected void onMeasure(int w, int h) {
        boolean autoHeight = this.autoHeight;
        super.onMeasure(w, h);
    }

    @Override
    public void requestLayout() {
        if (getParent() != null) {
            // The cast assumes the parent is always a ContainerView; any other parent type throws
            // here.
            ContainerView root = (ContainerView) getParent();
            // The container is told before the normal request, so it can react to this child's
            // size change, for example when auto height grows the view.
            root.onChildLayoutRequested(this);
        }
        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[textarea]";
    }
}
