/*
 * A do-nothing FrameGroupView that is also a plain FrameLayout. FrameGroupManager.createView
 * returns it when no real frame-group view can be made, so the layout still gets a view. Every
 * setter ignores its argument.
 */
package com.google.frame.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.view.host.base.ViewCallback;
import com.google.view.host.base.ViewDescriptor;

import java.util.List;

public class EmptyFrameGroup extends FrameLayout implements FrameGroupView {
    public EmptyFrameGroup(Context context) {
        super(context);
    }

    @Override
    public ViewCallback getListener() {
        // Always null. As a result, FrameGroupManager.updateChangeListener creates a new
        // PageIndexListener on each "change" update, and setListener then throws it away.
        return null;
    }

    @Override
    public void setIndex(int index) {

    }

    @Override
    public void setIndexWithOptions(int index, boolean scroll, boolean reload) {

    }

    @Override
    public void setListener(ViewCallback callback) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setFrames(List<ViewDescriptor> list) {

    }

    @Override
    public void setScrollEnabled(boolean scrollEnabled) {

    }

    @Override
    public void setPreload(int preload) {

    }
}
