/*
 * The contract a frame-group view implements so FrameGroupManager and FrameGroupPropsMapper can
 * drive it. It covers paging, the frame list, scrolling, preloading and a single index-change
 * callback.
 */
package com.google.frame.view;

import com.google.view.host.base.ViewCallback;
import com.google.view.host.base.ViewDescriptor;

import java.util.List;

public interface FrameGroupView {
    /**
     * FrameGroupManager casts any non-null result to PageIndexListener.
     */
    ViewCallback getListener();

    void setIndex(int index);

    void setIndexWithOptions(int index, boolean scroll, boolean reload);

    void setListener(ViewCallback listener);

    void setName(String name);

    void setFrames(List<ViewDescriptor> frames);

    void setScrollEnabled(boolean bool);

    void setPreload(int value);
}
