/*
 * Turns a ScrollContainer's scroll callbacks into "scroll", "scrolltoupper" and "scrolltolower"
 * events, each sent only while its flag is on and an emitter exists. onScrollChanged feeds
 * dispatchScroll, which reports positions and content size in dp. onOverScrolled detects edges
 * from the offset along the view's axis and the top and bottom offsets. Both edge events share one
 * 200 ms throttle clock.
 */
package com.google.a.i.a.scrollview;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.analytics.util.DensityUtil;

class ScrollEvents {
    private boolean scrollEventsEnabled;
    private boolean reachUpperEnabled;
    private boolean reachLowerEnabled;
    private final ScrollContainer view;
    /**
     * Looked up once in the constructor; when null, no event is ever sent.
     */
    private EventEmitter eventEmitter;
    private ComponentContext host;
    private final EventPayload scrollData = new EventPayload();
    private int scrollX;
    private int scrollY;
    private int lastOffset;
    private long lastEventTime;
    private int topOffset = 0;
    private int bottomOffset = 0;

    public ScrollEvents(ComponentContext host, ScrollContainer scrollView) {
        this.host = host;
        this.view = scrollView;
        this.eventEmitter = host.getViewTree().getInfoFor(this.view);
    }

    private void emitLowerReached() {
        if (this.reachLowerEnabled && this.eventEmitter != null && this.checkThrottle()) {
            this.eventEmitter.emit("scrolltolower", null);
        }

    }

    private void emitUpperReached() {
        if (this.reachUpperEnabled && this.eventEmitter != null && this.checkThrottle()) {
            this.eventEmitter.emit("scrolltoupper", null);
        }

    }

    // Lets an edge event through only if more than 200 ms passed since the last check.
    private boolean checkThrottle() {
        long cur = System.currentTimeMillis();
        boolean allowed = cur - this.lastEventTime > 200L;
        // Updated even when the event is refused, so attempts less than 200 ms apart keep blocking
        // one another, and an upper attempt also delays a lower one.
        this.lastEventTime = cur;
        return allowed;
    }

    public void setTopOffset(int offset) {
        this.topOffset = offset;
    }

    public final void dispatchScroll(int x, int y) {
        this.scrollX = x;
        this.scrollY = y;
        if (this.scrollEventsEnabled && this.eventEmitter != null) {
            int left = DensityUtil.pxToDpRounded(x);
            int top = DensityUtil.pxToDpRounded(y);
            // The one shared payload is overwritten on every call rather than rebuilt.
            this.scrollData.putDetail("scrollLeft", left);
            this.scrollData.putDetail("scrollTop", top);
            this.scrollData.putDetail("x", left);
            this.scrollData.putDetail("y", top);
            this.scrollData.putDetail("deltaX", 0);
            this.scrollData.putDetail("deltaY", 0);
            int scrollHeight = DensityUtil.pxToDpRounded(this.view.getScrollHeight());
            int scrollWidth = DensityUtil.pxToDpRounded(this.view.getScrollWidth());
            this.scrollData.putDetail("scrollHeight", scrollHeight);
            this.scrollData.putDetail("scrollWidth", scrollWidth);
            this.eventEmitter.emit("scroll", this.scrollData);
        }

    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        this.dispatchScroll(l, t);
    }

    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        int offset = this.view.isHorizontal() ? scrollX : scrollY;
        boolean clamped = this.view.isHorizontal() ? clampedX : clampedY;
        // A clamped positive offset means the far end was hit, so lower is sent without the checks
        // below; lastOffset is not updated in this branch or the upper one.
        if (clamped && offset > 0) {
            this.emitLowerReached();
        } else if (offset < this.topOffset) {
            this.emitUpperReached();
        } else {

            int totalRange = this.view.getContentExtent();
            int stopPosition = totalRange - this.bottomOffset;
            int farEnd = this.view.getViewportLength() + offset;
            // Example: extent 2000, bottom offset 50 and viewport 800 give stop position 1950; at
            // offset 1160 the far end is 1960, so lower fires if the offset grew by more than
            // dragThresholdPx since the last call.
            boolean isFastEnough = offset - this.lastOffset > DensityUtil.dragThresholdPx || farEnd == totalRange;
            this.lastOffset = offset;
            if (farEnd >= stopPosition && isFastEnough) {
                this.emitLowerReached();
            }

        }
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEventsEnabled = flag;
    }

    public void setBottomOffset(int offset) {
        this.bottomOffset = offset;
    }

    public void setLowerEnabled(boolean flag) {
        this.reachLowerEnabled = flag;
    }

    public void setUpperEnabled(boolean flag) {
        this.reachUpperEnabled = flag;
    }
}
