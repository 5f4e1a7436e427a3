/*
 * Marks layout results from a host as FrameGroupView instances.
 */
package com.google.view.host.base;

import com.google.frame.view.FrameGroupView;

public interface LayoutResult extends FrameGroupView {

}
