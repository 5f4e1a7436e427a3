package com.google.a.i.a.scrollview;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.HorizontalScrollView;

import com.google.analytics.util.DensityUtil;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.third.yoga.YogaNode;
import com.google.third.yoga.YogaUnit;
import com.google.third.yoga.YogaValue;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Horizontal widget used by {@link ScrollContainer} for the horizontal axis.
 */
class HorizontalScrollWidget extends HorizontalScrollView implements ScrollWidget {

    private ScrollContent content;

    private ScrollEvents scrollListener;

    private boolean pagingEnabled;

    private boolean touchEnabled = true;

    private boolean programmaticScroll;

    private EdgeEffect edgeEffect;

    // Each child's percent width, min and max width as given, and the width they were last
    // resolved against.
    private final Map<YogaNode, YogaValue[]> percentWidths = new WeakHashMap<YogaNode, YogaValue[]>();
    private int lastContentWidth;

    public HorizontalScrollWidget(Context context) {
        super(context, null, android.R.attr.horizontalScrollViewStyle);

        // fillViewport stretches narrower content to the viewport width.
        setFillViewport(true);
        setClipToPadding(false);

        enableNestedScrolling(true);

        setHorizontalScrollBarEnabled(true);
        setScrollBarSize(DensityUtil.dpToPxRounded(4));
        setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        setHorizontalFadingEdgeEnabled(false);
    }

    /**
     * Colors the edge glow; below API 29 the private glow fields are replaced by reflection.
     */
    private void applyEdgeColor(int edgeColor) {

        // EdgeEffect.setColor needs API 21; older versions keep the default glow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        Field mEdgeGlowLeftField;
        try {
            // API 29 provides setEdgeEffectColor, so no reflection is needed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                super.setEdgeEffectColor(edgeColor);
                return;
            }

            // After the first reflective install, the shared EdgeEffect is recolored in place.
            if (edgeEffect != null) {
                edgeEffect.setColor(edgeColor);
                return;
            }

            mEdgeGlowLeftField = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
            Field mEdgeGlowRightField = HorizontalScrollView.class.getDeclaredField("mEdgeGlowRight");

            mEdgeGlowLeftField.setAccessible(true);
            mEdgeGlowRightField.setAccessible(true);

            // One EdgeEffect is shared by the left and right edges, so both glow in the same
            // color.
            edgeEffect = new EdgeEffect(this.getContext());
            edgeEffect.setColor(edgeColor);

            mEdgeGlowLeftField.set(this, edgeEffect);
            mEdgeGlowRightField.set(this, edgeEffect);
        } catch (Exception exp) {
            // fields unavailable, the default edge glow stays
        }
    }

    @Override
    public void setEdgeColor(int edgeColor) {
        // With OVER_SCROLL_NEVER the color is neither applied nor kept, so switching the mode
        // later leaves the previous color in place.
        if (View.OVER_SCROLL_NEVER == getOverScrollMode()) {
            return;
        }

        this.applyEdgeColor(edgeColor);
    }

    @Override
    public void animateScrollTo(int x, int y) {
        // Marks the next onScrollChanged as programmatic, so the listener does not receive it.
        programmaticScroll = true;
        super.smoothScrollTo(x, y);
    }

    @Override
    public void setScrollListener(ScrollEvents listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setContentView(ScrollContent v) {
        if (this.content != null) {
            // HorizontalScrollView accepts only one child, so the old content has to go first.
            // super is used to bypass any wrapping.
            super.removeView(content);
        }

        this.content = v;

        super.addView(content, -1, -1);
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    @Override
    public boolean isScrollBarEnabled() {
        return isHorizontalScrollBarEnabled();
    }

    @Override
    public int getContentExtent() {
        return content.getRight();
    }

    /**
     * Scrolls to an edge of the content.
     *
     * @param edge Focus direction; down (the lower edge) is the right end and up the left end
     */
    @Override
    public void scrollToEdge(int edge) {
        fullScroll(edge == View.FOCUS_DOWN ? View.FOCUS_RIGHT : edge == View.FOCUS_UP ? View.FOCUS_LEFT : edge);
    }

    @Override
    public void setScrollBarEnabled(boolean enabled) {
        setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public int getScrollOffset() {
        return getScrollX();
    }

    @Override
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean canScrollTo(int direction) {
        return canScrollHorizontally(direction);
    }

    public final void enableNestedScrolling(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public boolean fullScroll(int direction) {
        programmaticScroll = true;
        return super.fullScroll(direction);
    }

    /** Resolves percentage widths of the content's children against the measured width. */
    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Percent widths are turned into pixels from the width spec before measuring. Example: 50%
        // of a 1080px spec becomes 540. The percent is kept, so a later width resolves it again.
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);

        YogaNode node = ViewGroupBase.getChildParams(content).getNode();

        int localChildCount = node.getChildCount();

        for (int i = 0; i < localChildCount; i++) {

            YogaNode child = node.getChildAt(i);

            YogaValue width;

            if ((width = given(child, 0, child.getWidth())) != null && YogaUnit.PERCENT == width.unit) {
                child.setWidth((width.value / 100) * contentWidth);
            }

            if ((width = given(child, 1, child.getMinWidth())) != null && YogaUnit.PERCENT == width.unit) {
                child.setMinWidth((width.value / 100) * contentWidth);
            }

            if ((width = given(child, 2, child.getMaxWidth())) != null && YogaUnit.PERCENT == width.unit) {
                child.setMaxWidth((width.value / 100) * contentWidth);
            }
        }
        lastContentWidth = contentWidth;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The percent that a child's width (0), min width (1) or max width (2) was given in, while the
     * node still holds the pixels resolved from it at the last width; else the node's own value.
     */
    private YogaValue given(YogaNode child, int which, YogaValue current) {
        YogaValue[] kept = percentWidths.get(child);
        if (kept != null && kept[which] != null && current != null && YogaUnit.POINT == current.unit
                && current.value == (kept[which].value / 100) * lastContentWidth) {
            return kept[which];
        }
        if (current != null && YogaUnit.PERCENT == current.unit) {
            if (kept == null) {
                percentWidths.put(child, kept = new YogaValue[3]);
            }
            kept[which] = current;
        }
        return current;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.scrollListener != null)
            this.scrollListener.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (!this.programmaticScroll && this.scrollListener != null)
            this.scrollListener.onScrollChanged(l, t, oldl, oldt);
        // The flag suppresses one onScrollChanged callback and is then cleared.
        this.programmaticScroll = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Disabled touch consumes the event without scrolling, so it goes no further.
        if (!touchEnabled) {
            return true;
        }

        if (super.onTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        programmaticScroll = true;
        super.scrollTo(x, y);
        // Cleared here too, for a scroll to the offset it has, which calls back nothing.
        programmaticScroll = false;
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        super.setOverScrollMode(overScrollMode);
    }
}
