package com.google.a.i.a.scrollview;

import android.view.View;
import android.view.ViewGroup;

import com.deepe.core.ui.ScrollableView;
import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;
import com.google.framework.ui.widget.refresh.RefreshChild;
import com.google.framework.ui.widget.refresh.RefreshContainer;
import com.google.framework.ui.widget.refresh.RefreshHeader;
import com.google.analytics.util.DensityUtil;

/**
 * Scroll view component with refresher support. Its children live in a {@link ScrollContent} hosted by a
 * horizontal or vertical {@link ScrollWidget}.
 */
public class ScrollContainer extends RefreshContainer implements ScrollableView {

    /**
     * Scroll requests waiting for the container to be attached to a window. See {@link PendingScroll}.
     */
    private PendingScroll pendingScroll;

    /** Default threshold of the upper scroll event, 50dp */
    private int upperThreshold = DensityUtil.dpToPxRounded(50);

    /** Default threshold of the lower scroll event, 50dp */
    private int lowerThreshold = DensityUtil.dpToPxRounded(50);

    /** Whether programmatic scrolls are animated */
    private boolean animated;

    /** Keeps the latest */
    private ScrollEvents scrollListener;

    /** Delegates the scrolling functionality */
    private ScrollWidget scrollWidget;

    /** Mapper that created this container */
    private ScrollPropertyMapper propertyMapper;

    /** Emits the refresher events */
    private RefresherBinder refresher;

    private ScrollContent content;

    /**
     * @param mapper Mapper whose host context is used to build the container
     */
    public ScrollContainer(ScrollPropertyMapper mapper) {
        super(mapper.getHost());

        // This must be set before initContent, because useVerticalWidget reads the over-scroll
        // mode and edge color through propertyMapper.
        propertyMapper = mapper;

        initContent(mapper.getHost());
    }

    /**
     * Creates the {@link #content} and starts with the vertical widget.
     */
    private void initContent(final ComponentContext context) {
        // content must exist before useVerticalWidget runs, since detachContent reads it and
        // re-parents it.
        content = new ScrollContent(context);
        content.setContentAxis(2);
        getChildParams(content).setFlexShrink(0.0F);

        pendingScroll = new PendingScroll();

        useVerticalWidget();
    }

    /**
     * Adds a refresh header (type 0) or another refresh child to the container.
     */
    private void addRefreshChild(final RefreshChild child) {

        // Adding any refresh child turns bouncing on, even if bounces was set to false earlier.
        setBounceEnabled(true);

        // Type 0 is cast to RefreshHeader, so a type-0 child must be a RefreshHeader. Every other
        // type becomes the footer.
        if (child.getType() == 0) {
            setRefreshHeader((RefreshHeader) child);
            return;
        }

        setRefreshFooter(child);
    }

    /**
     * Indicates whether the widget is scrolled to its start.
     */
    @Override
    protected boolean isScrolledToStart() {
        // Start means offset 0 along whichever axis the current widget scrolls.
        return scrollWidget.getScrollOffset() == 0;
    }

    @Override
    protected boolean isScrolledToEnd() {
        // End means the widget cannot scroll any further in the positive direction.
        return !scrollWidget.canScrollTo(1);
    }

    /**
     * Detaches {@link #content} from its current parent so it can be moved into a new {@link #scrollWidget}.
     *
     * @return Detached {@link ScrollContent} instance
     */
    private ScrollContent detachContent() {
        // content must have no parent before setContentView adds it to the new widget. Android
        // throws IllegalStateException when a view that already has a parent is added.
        ViewGroup parent = (ViewGroup) content.getParent();

        if (parent != null) {
            parent.removeView(content);
        }
        return content;
    }

    /**
     * Replaces the current widget by a vertical one, keeping the scroll bar setting.
     */
    private void useVerticalWidget() {
        // On the first build the scroll bar defaults to shown. On a switch, the old widget's
        // setting carries over.
        boolean scrollBarEnabled = true;

        if (scrollWidget != null) {
            scrollBarEnabled = scrollWidget.isScrollBarEnabled();
            // super.removeView is needed because this class's removeView forwards to content.
            super.removeView((View) scrollWidget);
        }

        scrollWidget = new VerticalScrollWidget(getContext());
        scrollWidget.setScrollBarEnabled(scrollBarEnabled);
        // Every new widget receives the listener, so scroll events keep flowing after an axis
        // switch. The listener may still be null at this point.
        scrollWidget.setScrollListener(scrollListener);

        final ScrollContent v = detachContent();
        v.setContentAxis(2);
        scrollWidget.setContentView(v);

        // The over-scroll mode must be set before the edge color, because
        // HorizontalScrollWidget.setEdgeColor does nothing when the mode is OVER_SCROLL_NEVER.
        setScrollOverStyle(propertyMapper.getOffsetX());

        setEdgeColor(propertyMapper.getOffsetY());

        // -1, -1 is MATCH_PARENT for width and height, so the widget fills this container.
        super.addView((View) scrollWidget, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Same steps as useVerticalWidget, except that content also gets wrap mode 0.
     */
    private void useHorizontalWidget() {
        boolean scrollBarEnabled = true;

        if (scrollWidget != null) {
            scrollBarEnabled = scrollWidget.isScrollBarEnabled();
            super.removeView((View) scrollWidget);
        }

        // A new widget starts at offset 0, so the previous scroll position is not carried over.
        scrollWidget = new HorizontalScrollWidget(getContext());
        scrollWidget.setScrollBarEnabled(scrollBarEnabled);
        scrollWidget.setScrollListener(scrollListener);

        final ScrollContent v = detachContent();
        v.setContentAxis(0);
        getChildParams(v).setFlexWrap(0);
        scrollWidget.setContentView(v);

        setScrollOverStyle(propertyMapper.getOffsetX());

        setEdgeColor(propertyMapper.getOffsetY());

        super.addView((View) scrollWidget, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Applies the pending scroll-into-view, top and left requests once, then clears them.
     */
    private void dispatchPendingScroll() {
        if (pendingScroll.isIdle()) {
            return;
        }

        // Posted rather than run inline, so it executes on the UI thread after onAttachedToWindow
        // has returned.
        post(new Runnable() {
            @Override
            public void run() {
                // Order is scroll-into-view, then top, then left. Each slot is cleared after use,
                // so a later attach does not repeat it.
                if (pendingScroll.hasPendingScrollIntoView()) {
                    propertyMapper.scrollToChild(ScrollContainer.this, pendingScroll.pendingScrollIntoView, isAnimated());
                    pendingScroll.setPendingScrollIntoView(null);
                }

                if (pendingScroll.hasPendingTop()) {
                    ScrollPropertyMapper.scrollToY(ScrollContainer.this, pendingScroll.pendingTop);
                    pendingScroll.setPendingTop(Integer.MAX_VALUE);
                }

                if (pendingScroll.hasPendingLeft()) {
                    ScrollPropertyMapper.scrollToX(ScrollContainer.this, pendingScroll.pendingLeft);
                    pendingScroll.setPendingLeft(Integer.MAX_VALUE);
                }
            }
        });
    }

    @Override
    protected void onRefresherRefresh() {
        if (refresher != null) {
            refresher.dispatchRefresh();
        }
    }

    @Override
    protected void onRefresherShown() {
        if (refresher != null) {
            refresher.onShown();
        }
    }

    @Override
    protected void onRefresherRestore() {
        if (refresher != null) {
            refresher.dispatchRestore();
        }
    }

    @Override
    protected void onRefresherHidden() {
        if (refresher != null) {
            refresher.onHidden();
        }
    }

    /** @return Current {@link ScrollEvents} listener of the {@link ScrollContainer} */
    public ScrollEvents getScrollListener() {
        return scrollListener;
    }

    /**
     * Change the upper threshold from the default of 50dp
     *
     * @param to Threshold in pixels
     */
    public void setUpperThreshold(int to) {
        // The value is stored so a listener set later still gets it, and it is pushed now to any
        // current listener.
        this.upperThreshold = to;

        if (scrollListener != null) {
            scrollListener.setTopOffset(to);
        }
    }

    /**
     * Sets the listener of the scroll events and passes it the current thresholds.
     *
     * @param listener {@link ScrollEvents} implementation
     */
    public void setScrollListener(ScrollEvents listener) {
        this.scrollListener = listener;

        // null is passed through as well, which detaches the listener from the widget.
        scrollWidget.setScrollListener(scrollListener);

        if (scrollListener != null) {
            scrollListener.setTopOffset(this.upperThreshold);
            scrollListener.setBottomOffset(this.lowerThreshold);
        }
    }

    /**
     * Sets the id of the child to scroll into view during {@code onAttachedToWindow}
     */
    public void setScrollIntoView(String id) {
        // This only stores the id; it is applied on the next onAttachedToWindow. A call made while
        // already attached waits for a re-attach.
        pendingScroll.setPendingScrollIntoView(id);
    }

    public void setRefresher(RefresherBinder refresher) {
        this.refresher = refresher;
    }

    public RefresherBinder getRefresher() {
        return refresher;
    }

    public void setSmoothScrolling(boolean enabled) {
        this.scrollWidget.setSmoothScrollingEnabled(enabled);
    }

    public final void smoothScrollTo(int x, int y) {
        this.scrollWidget.animateScrollTo(x, y);
    }

    /**
     * Change the lower threshold from the default of 50dp
     *
     * @param to Threshold in pixels
     */
    public void setLowerThreshold(int to) {
        this.lowerThreshold = to;

        if (scrollListener != null) {
            scrollListener.setBottomOffset(to);
        }
    }

    /**
     * Scrolls the internal {@link #scrollWidget} without animation
     *
     * @param left The number of pixels from the zero (0) horizontal panel starting position
     * @param top  The number of pixels from the zero (0) vertical panel starting position
     */
    public final void scrollToPosition(int left, int top) {
        scrollWidget.scrollTo(left, top);
    }

    /**
     * Sets whether programmatic scrolls are animated
     *
     * @param to {@code true} to animate
     */
    public final void setAnimated(boolean animated) {
        this.animated = animated;
        // The same flag also turns paging on or off in the widget.
        this.scrollWidget.setPagingEnabled(animated);
    }

    public final int getContentExtent() {
        return scrollWidget.getContentExtent();
    }

    public void setEdgeColor(int edgeColor) {
        scrollWidget.setEdgeColor(edgeColor);
    }

    public void setTouchEnabled(boolean enabled) {
        scrollWidget.setTouchEnabled(enabled);
    }

    public final int getViewportLength() {
        return isHorizontal() ? getWidth() : getHeight();
    }

    public void setScrollOverStyle(int style) {
        this.scrollWidget.setOverScrollMode(style);
    }

    @Override
    protected void onHeaderScrolled(int dx, int dy) {
        if (scrollListener == null) return;

        if (isHorizontal()) {
            scrollListener.dispatchScroll(dx, 0);
        } else {
            scrollListener.dispatchScroll(0, dx);
        }
    }

    public void setRefresherEnabled(boolean enabled) {
        enablePullRefresh(enabled);
    }

    public final int getScrollHeight() {
        return isHorizontal() ? getHeight() : getContentExtent();
    }

    /**
     * Switches to the horizontal widget for axis 0 and to the vertical widget otherwise.
     *
     * @param axis Scroll axis, 0 for horizontal
     */
    @Override
    public void onAxisChanged(int axis) {

        if (axis == 0) {
            useHorizontalWidget();
            return;
        }

        // Every call builds a new widget, even when the axis is unchanged, so the scroll position
        // resets to 0.
        useVerticalWidget();
    }

    @Override
    protected void onFooterScrolled(int dx, int dy) {
        if (scrollListener == null) return;

        if (isHorizontal()) {
            scrollListener.dispatchScroll(scrollWidget.getScrollOffset() + dx, 0);
        } else {
            scrollListener.dispatchScroll(0, scrollWidget.getScrollOffset() + dx);
        }
    }

    public void setRefresherTriggered(boolean triggered) {
        setRefreshTriggered(triggered);
    }

    public final int getScrollWidth() {
        return isHorizontal() ? getContentExtent() : getWidth();
    }

    public void scrollToEdge(int axis) {
        scrollWidget.scrollToEdge(axis);
    }

    public void setScrollBarEnabled(boolean enabled) {
        scrollWidget.setScrollBarEnabled(enabled);
    }

    /** @return Horizontal scroll offset, 0 when vertical */
    public final int getScrollOffsetLeft() {
        return isHorizontal() ? scrollWidget.getScrollOffset() : 0;
    }

    public void setRefresherThreshold(int threshold) {
        setPullThreshold(threshold);
    }

    public void setBounces(boolean enabled) {
        // Ignored while horizontal. A value sent then is not applied later when the container
        // switches to vertical.
        if (!isHorizontal()) {
            setBounceEnabled(enabled);
        }
    }

    public void setRefresherBackground(int color) {
        setRefresherColor(color);
    }

    /**
     * Scrolls back to the top when back-to-top is enabled.
     *
     * @return {@code true} if it scrolled
     */
    @Override
    public boolean handleBackToTop() {

        if (scrollWidget == null) {
            return false;
        }

        if (isBackToTopEnabled()) {
            scrollToEdge(View.FOCUS_UP);
            return true;
        }

        return false;
    }

    /** @return Vertical scroll offset, 0 when horizontal */
    public final int getScrollOffsetTop() {
        return isHorizontal() ? 0 : scrollWidget.getScrollOffset();
    }

    /**
     * Records a {@code top} position that is applied in {@link #onAttachedToWindow()}.
     *
     * @param top Number of pixels from not being scrolled at the top
     */
    public void setPendingTop(int top) {
        pendingScroll.setPendingTop(top);
    }

    /** @param left Number of pixels from not being scrolled along the left edge, applied once attached */
    public void setPendingLeft(int left) {
        pendingScroll.setPendingLeft(left);
    }

    /**
     * Indicates whether scrolls to specific {@code top} or {@code left} positions should be animated.
     *
     * @return {@code true} when animated
     */
    public final boolean isAnimated() {
        return animated;
    }

    @Override
    protected void onAttachedToWindow() {
        // super comes first so the view is attached before the pending scrolls are posted.
        super.onAttachedToWindow();
        dispatchPendingScroll();
    }

    // Children go to the content view rather than to this container.

    /** {@inheritDoc} */
    @Override
    public void addView(View child, int index) {
        // Refresh children never enter content; they become the header or footer of this
        // container.
        if (child instanceof RefreshChild) {
            addRefreshChild((RefreshChild) child);
            return;
        }

        content.addView(child, index);
    }

    @Override
    public void removeView(View view) {
        // A refresh header or footer cannot be removed through here, because neither is a child of
        // content.
        content.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        content.removeViewAt(index);
    }

    @Override
    public void requestLayout() {
        // A non-null parent must be a ContainerView, otherwise this cast throws
        // ClassCastException.
        if (getParent() != null) {
            ((ContainerView) getParent()).onChildLayoutRequested(this);
        }

        super.requestLayout();
    }

    @Override
    public String toString() {
        return "[scroll-view]";
    }
}
