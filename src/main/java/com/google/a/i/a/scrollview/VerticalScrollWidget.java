/*
 * A vertical ScrollView implementing ScrollWidget. It forwards user scroll changes and all
 * overscrolls to one ScrollEvents listener, can ignore touches, and tints its edge glow, by
 * reflection on API 21 to 28. Before each measure it turns percent heights of its content's Yoga
 * children into pixels. setContentView must run before measuring, because onMeasure and
 * getContentExtent read content. Scrolls started from code set programmaticScroll, which
 * onScrollChanged reads and clears.
 */
package com.google.a.i.a.scrollview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.ScrollView;

import com.google.analytics.util.DensityUtil;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.third.yoga.YogaNode;
import com.google.third.yoga.YogaUnit;
import com.google.third.yoga.YogaValue;

import java.lang.reflect.Field;

/**
 * Vertical ScrollView behind ScrollWidget. programmaticScroll marks scrolls started from code so
 * that onScrollChanged does not report them as user scrolls.
 */
public class VerticalScrollWidget extends ScrollView implements ScrollWidget {
    private boolean pagingEnabled = false;
    /**
     * The shared EdgeEffect that applyEdgeColor installs on API 21 to 28; it stays null until
     * then.
     */
    private android.widget.EdgeEffect edgeEffect;
    /**
     * The single child, which stays null until setContentView runs.
     */
    private ScrollContent content;
    /**
     * May be null, in which case no callbacks are made.
     */
    private ScrollEvents scrollListener;
    /**
     * While false, onTouchEvent swallows every touch.
     */
    private boolean touchEnabled = true;
    /**
     * True from a scroll started in code until the next onScrollChanged, or until scrollTo
     * returns.
     */
    private boolean programmaticScroll;

    public VerticalScrollWidget(Context context) {
        // Passing the platform scrollViewStyle attribute keeps the default ScrollView look.
        super(context, null, android.R.attr.scrollViewStyle);

        // Fill viewport stretches short content to at least the visible height.
        setFillViewport(true);
        // Lets content draw into the padding area while it scrolls.
        this.setClipToPadding(false);

        // Below API 21 this call has no effect.
        enableNestedScrolling(true);
        this.setVerticalScrollBarEnabled(true);

        // The scrollbar is 4 dp thick and overlays the content outside the padding.
        this.setScrollBarSize(DensityUtil.dpToPxRounded(4));

        this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        // No fading edge is drawn at the top or bottom.
        this.setVerticalFadingEdgeEnabled(false);
    }

    /**
     * Below API 21 this does nothing. API 29 and later use the public setter. In between, the
     * private top and bottom glows are replaced with one shared tinted EdgeEffect. Any reflection
     * failure is swallowed, which leaves the default glow.
     */
    private void applyEdgeColor(int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setEdgeEffectColor(color);
                return;
            }

            // Reuse the edge effect installed earlier
            if (edgeEffect != null) {
                edgeEffect.setColor(color);
                return;
            }

            // Replace both edge glows with one tinted EdgeEffect through reflection
            Field topField = ScrollView.class.getDeclaredField("mEdgeGlowTop");
            Field bottomField = ScrollView.class.getDeclaredField("mEdgeGlowBottom");
            topField.setAccessible(true);
            bottomField.setAccessible(true);

            EdgeEffect effect = new EdgeEffect(getContext());
            // Kept so that later colour changes skip the reflection.
            this.edgeEffect = effect;
            effect.setColor(color);
            topField.set(this, effect);
            bottomField.set(this, effect);

        } catch (Exception ignored) {
        }
    }

    @Override
    public void setEdgeColor(int color) {
        // No glow is drawn when overscroll is never allowed, so there is nothing to tint.
        if (OVER_SCROLL_NEVER == this.getOverScrollMode()) {
            return;
        }
        this.applyEdgeColor(color);
    }

    @Override
    public void animateScrollTo(int x, int y) {
        // The flag is set before scrolling so the resulting onScrollChanged is not forwarded.
        this.programmaticScroll = true;
        super.smoothScrollTo(x, y);
    }

    @Override
    public void setScrollListener(ScrollEvents listener) {
        // Replaces any earlier listener; null stops all forwarding.
        this.scrollListener = listener;
    }

    @Override
    public void setContentView(ScrollContent contentView) {
        // ScrollView accepts only one direct child, so any previous content is removed first.
        if (this.content != null) {
            super.removeView(this.content);
        }

        this.content = contentView;
        // With fill viewport set, the child is stretched to at least this view's height even
        // though it is added with MATCH_PARENT.
        super.addView(this.content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setTouchEnabled(boolean flag) {
        // Checked on every onTouchEvent; it does not block scrolls started from code.
        this.touchEnabled = flag;
    }

    @Override
    public boolean isScrollBarEnabled() {
        return this.isVerticalScrollBarEnabled();
    }

    @Override
    public int getContentExtent() {
        // This requires setContentView to have run, since content is null until then. onMeasure
        // has the same precondition.
        return this.content.getBottom();
    }

    @Override
    public void scrollToEdge(int direction) {
        // Goes through the fullScroll override below, so the scroll is marked as programmatic.
        // direction is a ScrollView.fullScroll direction such as View.FOCUS_UP or View.FOCUS_DOWN.
        this.fullScroll(direction);
    }

    @Override
    public void setScrollBarEnabled(boolean flag) {
        this.setVerticalScrollBarEnabled(flag);
    }

    @Override
    public int getScrollOffset() {
        return this.getScrollY();
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean canScrollTo(int offset) {
        // canScrollVertically uses only the sign: a negative value asks about scrolling up, a
        // positive one about scrolling down.
        return this.canScrollVertically(offset);
    }

    /**
     * Below API 21 the flag has no effect.
     */
    public final void enableNestedScrolling(boolean flag) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(flag);
        }
    }

    @Override
    public boolean fullScroll(int direction) {
        // Set before the call so that the scroll it starts is not reported, both for scrollToEdge
        // and for direct callers.
        this.programmaticScroll = true;
        return super.fullScroll(direction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Percent heights of direct content children are resolved against this view's measured
        // height. Example: 50% with an 800 px height gives 400. They are replaced by absolute
        // values, so later passes no longer see a percent unit.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Only direct children of the content's Yoga node are visited; percent heights deeper in
        // the tree stay relative.
        YogaNode root = ViewGroupBase.getChildParams(this.content).getNode();
        int length = root.getChildCount();

        for (int i = 0; i < length; ++i) {
            YogaNode child = root.getChildAt(i);
            YogaValue h = child.getHeight();
            if (h != null && YogaUnit.PERCENT == h.unit) {
                child.setHeight(h.value / 100.0F * (float) height);
            }

            h = child.getMinHeight();
            if (h != null && YogaUnit.PERCENT == h.unit) {
                child.setMinHeight(h.value / 100.0F * (float) height);
            }

            h = child.getMaxHeight();
            if (h != null && YogaUnit.PERCENT == h.unit) {
                child.setMaxHeight(h.value / 100.0F * (float) height);
            }

        }

        // The parent measure runs after the rewrite, so it works with the pixel values.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // The listener receives every overscroll, whether programmatic or not, after ScrollView
        // has handled it.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.scrollListener != null) {
            this.scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        }

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The flag is cleared after any change, so it suppresses exactly one callback after a
        // programmatic scroll.
        if (!this.programmaticScroll && this.scrollListener != null) {
            this.scrollListener.onScrollChanged(l, t, oldl, oldt);
        }

        this.programmaticScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch without scrolling while touch is disabled.
        if (!this.touchEnabled) {
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // super.scrollTo calls onScrollChanged synchronously when the offset changes, and that
        // callback sees the flag and then clears it.
        this.programmaticScroll = true;
        super.scrollTo(x, y);
        // Cleared here too, for a scroll to the offset it has, which calls back nothing.
        this.programmaticScroll = false;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }
}
