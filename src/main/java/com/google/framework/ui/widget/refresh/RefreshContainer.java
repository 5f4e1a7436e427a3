/*
 * Turns touch moves into an offset that shifts all children. onInterceptTouchEvent and
 * onTouchEvent call startDrag, which begins a pull once the slop is passed and canPull allows it;
 * each later move feeds half its distance to setOffset. setOffset is the one place that updates
 * offset, notifies the header and the subclass hooks, and repositions children through place.
 * Release and setRefreshTriggered animate the offset through animateTo, whose end resets the pull
 * state once the offset is back at 0. Subclasses supply isScrolledToStart and isScrolledToEnd for
 * the scrolled child.
 */
package com.google.framework.ui.widget.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.a.i.a.refresh.PullRefreshView;
import com.google.analytics.util.DensityUtil;
import com.google.engine.ComponentContext;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;

/**
 * Holds one scrolling child, and a refresh header before it and a footer after it. A drag past the
 * start of the scrolled child pulls the header out (half as far as the finger moves); released past
 * the threshold, the header stays out and refreshes until setRefreshTriggered(false). With bounce,
 * either edge can be pulled and springs back. Axis 0 is horizontal, any other vertical.
 */
public abstract class RefreshContainer extends ViewGroupBase {
    /**
     * Distance a finger must move before a drag counts, taken from the platform's
     * ViewConfiguration.
     */
    private final int touchSlop;
    private RefreshHeader header;
    private RefreshChild footer;
    private boolean pullRefreshEnabled;
    private boolean bounceEnabled;
    private boolean backToTopEnabled;
    private boolean horizontal;
    private boolean refreshing;
    private boolean dragging;
    /**
     * Rounded to whole pixels; it is both the header's length and the offset at or past which a
     * release refreshes.
     */
    private int pullThreshold = DensityUtil.dpToPxRounded(45);
    /**
     * Kept after it is set, so a header set later is given the same color.
     */
    private Integer refresherColor;
    /** How far the header (positive) or the footer (negative) is pulled out, in pixels. */
    private int offset;
    /**
     * The last state sent to onStateChanged: -1 until the first one and again after the header
     * returns to rest, so the first state of each pull is always sent.
     */
    private int pullState = -1;
    /**
     * Both are coordinates along the axis: X when horizontal, Y otherwise.
     */
    private float downPosition;
    private float lastPosition;
    /**
     * Only one animation runs at a time; animateTo cancels the previous one.
     */
    private ValueAnimator animator;

    public RefreshContainer(ComponentContext host) {
        super(host);
        touchSlop = ViewConfiguration.get(host.getContext()).getScaledTouchSlop();
    }

    protected abstract boolean isScrolledToStart();

    protected abstract boolean isScrolledToEnd();

    /** A pull was released past the threshold: the header refreshes. */
    protected void onRefresherRefresh() {
    }

    /** The header starts to come out. */
    protected void onRefresherShown() {
    }

    /** Refreshing ended: the header goes back. */
    protected void onRefresherRestore() {
    }

    /** The header is back in. */
    protected void onRefresherHidden() {
    }

    /** The header is out by -position pixels (position is 0 or less). */
    protected void onHeaderScrolled(int position, int delta) {
    }

    /** The footer is out by position pixels. */
    protected void onFooterScrolled(int position, int delta) {
    }

    protected void onAxisChanged(int axis) {
    }

    public void setOrientation(int axis) {
        horizontal = axis == 0;
        // Edges are resized before the hook, so the hook sees the new sizes.
        sizeEdges();
        onAxisChanged(axis);
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setBounceEnabled(boolean enabled) {
        bounceEnabled = enabled;
    }

    /**
     * Without a header of its own the container shows the default PullRefreshView.
     */
    public void enablePullRefresh(boolean enabled) {
        pullRefreshEnabled = enabled;
        // Turning pull refresh off keeps the header and its view.
        if (enabled && header == null) {
            setRefreshHeader(new PullRefreshView(getHostContext()));
        }
    }

    public void setPullThreshold(int threshold) {
        pullThreshold = threshold;
        sizeEdges();
    }

    public void setRefresherColor(int color) {
        refresherColor = color;
        if (header != null) {
            header.setHeaderColor(color);
        }
    }

    public boolean isBackToTopEnabled() {
        return backToTopEnabled;
    }

    public void setBackToTopEnabled(boolean enabled) {
        backToTopEnabled = enabled;
    }

    public void setRefreshHeader(RefreshHeader child) {
        // The old header view leaves the layout and the new one is appended, so its Yoga node
        // comes last.
        replaceEdge((View) header, (View) child);
        header = child;
        sizeEdges();
        if (refresherColor != null) {
            child.setHeaderColor(refresherColor);
        }
    }

    public void setRefreshFooter(RefreshChild child) {
        replaceEdge((View) footer, (View) child);
        footer = child;
        sizeEdges();
    }

    /**
     * Header and footer take no room in the layout of the content: they are placed beyond its
     * edges.
     */
    private void replaceEdge(View old, View child) {
        if (old != null) {
            // removeViewInLayout also drops the child's Yoga node through onViewRemoved without
            // requesting a layout; sizeEdges requests one afterwards.
            removeViewInLayout(old);
        }
        getChildParams(child).setPosition(2);
        addView(child, -1, generateDefaultLayoutParams());
    }

    /**
     * Header and footer are as long as the threshold and as wide as the container.
     */
    private void sizeEdges() {
        for (Object edge : new Object[] {header, footer}) {
            if (edge != null) {
                ChildLayoutParams params = getChildParams((View) edge);
                if (horizontal) {
                    params.setWidth(pullThreshold);
                    params.setHeightText("100%");
                } else {
                    params.setWidthText("100%");
                    params.setHeight(pullThreshold);
                }
            }
        }
        requestLayout();
    }

    /**
     * true shows the header refreshing; false ends refreshing and the header goes back.
     */
    public void setRefreshTriggered(boolean triggered) {
        // Only transitions act: true while already refreshing, or false while not, does nothing.
        // Unlike a released pull, true does not call onRefresherRefresh.
        if (triggered && !refreshing) {
            refreshing = true;
            if (header != null) {
                header.onRefreshing();
            }
            animateTo(pullThreshold);
        } else if (!triggered && refreshing) {
            refreshing = false;
            onRefresherRestore();
            animateTo(0);
        }
    }

    private void setOffset(int value) {
        int old = offset;
        offset = value;
        // Reveal fires only when the offset crosses from 0 or less to a positive value.
        if (old <= 0 && value > 0 && header != null) {
            header.onReveal();
            onRefresherShown();
        }
        if (header != null && value >= 0) {
            header.onOffset(value);
        }
        if (value > 0 || old > 0) {
            // For example, old 30 and value 50 call onHeaderScrolled(-50, -20); old 10 and value
            // -5 call both hooks, the header one as (0, 15) and the footer one as (5, 15).
            onHeaderScrolled(-Math.max(value, 0), old - value);
        }
        if (value < 0 || old < 0) {
            onFooterScrolled(-Math.min(value, 0), old - value);
        }
        if (header != null && pullRefreshEnabled && !refreshing && value > 0) {
            // With a threshold of 135 pixels, 100 is state 0 and 140 is state 1; the header hears
            // only the changes between them.
            int state = value >= pullThreshold ? 1 : 0;
            if (state != pullState) {
                pullState = state;
                header.onStateChanged(state);
            }
        }
        // A pending layout (the header's text changed) places the children itself.
        if (!isLayoutRequested()) {
            place();
        }
        invalidate();
    }

    private void animateTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // The animation starts from the current offset, so a cancelled one is continued from where
        // it stopped.
        animator = ValueAnimator.ofInt(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        if (target == 0) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel also ends an animation, so this check keeps a return that was cut
                    // short from reporting the header as hidden.
                    if (offset == 0) {
                        pullState = -1;
                        if (header != null) {
                            header.onIdle();
                        }
                        onRefresherHidden();
                    }
                }
            });
        }
        animator.start();
    }

    private boolean canPull(float distance) {
        // A positive distance moves toward the end and pulls the header, which needs either bounce
        // or pull refresh with a header; a negative one pulls the footer, and only with bounce.
        if (distance > 0) {
            return isScrolledToStart() && (bounceEnabled || pullRefreshEnabled && header != null);
        }
        return isScrolledToEnd() && bounceEnabled;
    }

    /**
     * A drag along the axis that the scrolled child cannot follow becomes a pull.
     */
    private boolean startDrag(float position) {
        float distance = position - downPosition;
        // While refreshing no new drag starts, and a started drag stays on until the next down or
        // release.
        if (!dragging && !refreshing && Math.abs(distance) > touchSlop && canPull(distance)) {
            dragging = true;
            // The pull starts from where the slop was crossed, so the slop distance itself does
            // not move the offset.
            lastPosition = position;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPosition = position;
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Returning true takes the rest of the gesture away from the scrolled child.
            return startDrag(position);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float position = horizontal ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPosition = position;
                // Taking the down keeps the moves coming when no child took the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(position)) {
                    // Half the finger's movement: from lastPosition 100 to 140 the offset grows by
                    // 20. At offset 10, a move of -40 gives -10, which is clamped to 0.
                    int value = offset + Math.round((position - lastPosition) / 2);
                    lastPosition = position;
                    // A pull does not turn into a pull of the other edge.
                    setOffset(offset > 0 ? Math.max(value, 0) : offset < 0 ? Math.min(value, 0) : value);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return false;
    }

    private void release() {
        // Only a header pull at least as long as the threshold refreshes: with threshold 135, a
        // release at 150 animates back to 135 and stays there, while a release at 100, or any
        // footer pull, returns to 0.
        if (offset > 0 && pullRefreshEnabled && header != null && offset >= pullThreshold) {
            refreshing = true;
            header.onRefreshing();
            onRefresherRefresh();
            animateTo(pullThreshold);
        } else {
            animateTo(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super runs the Yoga pass; then every child is measured again, edges at the threshold
        // along the axis and at the container's size across, and the content at the container's
        // full size.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean edge = child == header || child == footer;
            child.measure(MeasureSpec.makeMeasureSpec(edge && horizontal ? pullThreshold : getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(edge && !horizontal ? pullThreshold : getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Replaces the Yoga positions of ViewGroupBase with positions shifted by the offset.
        place();
    }

    /**
     * The content moves by the offset, the header sits just before it and the footer just after.
     */
    private void place() {
        int length = horizontal ? getWidth() : getHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A vertical example with height 1000, threshold 135 and offset 60: the header sits at
            // -75, the content at 60 and the footer at 1060; with offset -50 the footer starts at
            // 950.
            int start = child == header ? offset - pullThreshold : child == footer ? length + offset : offset;
            if (horizontal) {
                child.layout(start, 0, start + child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                child.layout(0, start, child.getMeasuredWidth(), start + child.getMeasuredHeight());
            }
        }
    }
}
