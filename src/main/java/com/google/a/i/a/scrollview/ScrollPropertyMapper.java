package com.google.a.i.a.scrollview;

import android.view.View;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.ColorUtil;

/**
 * Applies the scroll-view properties to a {@link ScrollContainer} and reads its scroll offsets.
 */
public class ScrollPropertyMapper extends ViewPropertyReader<ScrollContainer> {

    public ScrollPropertyMapper(ComponentContext context) {
        super(context);
    }

    /**
     * Scrolls {@code source} to the child with the given id; does nothing if no such child exists.
     *
     * @param hash     Id of the child to scroll to
     * @param animated Determines whether visual movement upon scroll is animated
     */
    void scrollToChild(ScrollContainer source, String hash, boolean animated) {

        View child = findViewByName(hash);

        if (child == null) {
            return;
        }

        // Only the axis the container scrolls on gets a position. The other axis stays 0, so the
        // scroll also resets that axis.
        int left = 0, top = 0;

        if (source.isHorizontal()) {
            left = getAbsoluteLeft(child);
        } else {
            top = getAbsoluteTop(child);
        }

        if (animated) {
            postSmoothScrollTo(source, left, top);
        } else {
            source.scrollToPosition(left, top);
        }
    }

    /**
     * Sums the left positions of {@code child} and its parents up to the {@link ScrollWidget}.
     *
     * @return The left or x position of the child within the scrolled content
     */
    private int getAbsoluteLeft(View child) {
        // Walks up the parents and adds each getLeft until the parent is a ScrollWidget or null.
        // Example: a child at left 30 in a row at left 100 in content at 0 gives 130.
        View parent = (View) child.getParent();

        int left = child.getLeft();

        if (parent != null && !(parent instanceof ScrollWidget)) {
            return getAbsoluteLeft(parent) + left;
        }

        return left;
    }

    /**
     * Sums the top positions of {@code child} and its parents up to the {@link ScrollWidget}.
     *
     * @return The top or y position of the child within the scrolled content
     */
    private int getAbsoluteTop(View child) {
        // Same walk as getAbsoluteLeft, but using getTop.
        View parent = (View) child.getParent();

        int left = child.getTop();

        if (parent != null && !(parent instanceof ScrollWidget)) {
            return getAbsoluteTop(parent) + left;
        }

        return left;
    }

    /**
     * Scrolls vertically, animated or not as per {@link ScrollContainer#isAnimated()}.
     *
     * @param top Number of pixels from the top of to set for the content
     */
    static void scrollToY(final ScrollContainer source, int top) {
        // Animated scrolls are posted; a non-animated scroll applies immediately.
        if (source.isAnimated()) {
            postSmoothScrollTo(source, 0, top);
        } else {
            source.scrollToPosition(0, top);
        }
    }

    private void applyScrollX(ScrollContainer source, PropertyReader props) {
        // The dashed key wins when both spellings are present.
        String key = "scrollX";

        if (props.hasProperty("scroll-x")) {
            key = "scroll-x";
        }

        Boolean to = props.getBoolean(key);

        if (to == null) return;

        // false changes nothing. The axis only moves on true, so returning to vertical needs
        // scroll-y set to true.
        if (to) {
            source.setOrientation(0);
        }
    }

    private void applyScrollY(ScrollContainer source, PropertyReader props) {
        String key = "scrollY";

        if (props.hasProperty("scroll-y")) {
            key = "scroll-y";
        }

        Boolean to = props.getBoolean(key);

        if (to == null) return;

        if (to) {
            source.setOrientation(2);
        }
    }

    /**
     * Posts an animated scroll of {@code source}.
     *
     * @param left Absolute position from the left of the list of columns to move to
     * @param top  Absolute position from the top of the list of rows to move to
     */
    static void postSmoothScrollTo(final ScrollContainer source, final int left, final int top) {
        // Posted to the container's message queue, so the scroll runs later on the UI thread,
        // after the current call returns.
        source.post(new Runnable() {
            @Override
            public void run() {
                source.smoothScrollTo(left, top);
            }
        });
    }

    /**
     * Posts a scroll of {@code source} to the given edge.
     *
     * @param edge Focus direction passed to {@link ScrollContainer#scrollToEdge(int)}
     */
    static void postScrollToEdge(final ScrollContainer source, final int edge) {
        source.post(new Runnable() {
            @Override
            public void run() {
                source.scrollToEdge(edge);
            }
        });
    }

    private void applyHorizontalBar(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean("scrollXBar");

        if (to != null) {
            source.setHorizontalScrollBarEnabled(to);
        }
    }

    private void applyVerticalBar(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean("scrollYBar");

        if (to != null) {
            source.setVerticalScrollBarEnabled(to);
        }
    }

    private void applyShowScrollbar(ScrollContainer source, PropertyReader props) {
        Boolean show = props.getBoolean("show-scrollbar");
        if (show != null) {
            source.setScrollBarEnabled(show);
        }
    }

    private void applyBounces(ScrollContainer source, PropertyReader props) {
        // A missing value counts as true, so the change turns bouncing on.
        final Boolean bounces = props.getValue("bounces", true);
        if (bounces == null) {
            return;
        }
        source.setBounces(bounces);
    }

    /**
     * Scrolls to the {@code scroll-top} value now, or records it until the container is attached to a window.
     *
     * @param source Scroll container
     * @param props  Properties holding the {@code scroll-top} value in dp
     */
    private void applyScrollTop(final ScrollContainer source, final PropertyReader props) {
        Integer top = props.getInteger("scroll-top");

        if (top == null) return;

        // The property is in dp and is converted to rounded pixels. Example: 100dp at density 2.0
        // becomes 200px.
        final int to = DensityUtil.dpToPxRounded(top);

        // Before attach the position is only stored, and ScrollContainer applies it on attach.
        if (!source.isAttachedToWindow()) {
            source.setPendingTop(to);
            return;
        }

        scrollToY(source, to);
    }

    /**
     * Scrolls to the {@code scroll-left} value now, or records it until the container is attached to a window.
     *
     * @param props  Properties holding the {@code scroll-left} value in dp
     * @param source Scroll container
     */
    private void applyScrollLeft(final ScrollContainer source, final PropertyReader props) {
        Integer left = props.getInteger("scroll-left");

        if (left == null) {
            return;
        }

        // Converted like scroll-top: 100dp at density 2.0 becomes 200px.
        final int to = DensityUtil.dpToPxRounded(left);

        if (!source.isAttachedToWindow()) {
            source.setPendingLeft(to);
            return;
        }

        scrollToX(source, to);
    }

    /**
     * Scrolls the child named by {@code scroll-into-view} into view, or records it until the container is
     * attached to a window.
     *
     * @param source Scroll container
     * @param props Properties holding the {@code scroll-into-view} id
     */
    private void applyScrollIntoView(ScrollContainer source, PropertyReader props) {
        String hash = props.getString("scroll-into-view");

        // An id that StringUtil.isEmpty rejects is ignored, so it does not clear an id that is
        // already stored.
        if (StringUtil.isEmpty(hash)) return;

        // Unattached, cache the id of the child to be positioned only when ready (attached.)
        if (!source.isAttachedToWindow()) {
            source.setScrollIntoView(hash);
            return;
        }

        // While attached, the scroll happens now and nothing is stored.
        this.scrollToChild(source, hash, source.isAnimated());
    }

    /**
     * Scrolls horizontally, animated or not as per {@link ScrollContainer#isAnimated()}.
     *
     * @param source Scroll container
     * @param left   Number of pixels from the left of the content
     */
    static void scrollToX(final ScrollContainer source, int left) {
        if (source.isAnimated()) {
            postSmoothScrollTo(source, left, 0);
        } else {
            source.scrollToPosition(left, 0);
        }
    }

    /**
     * Applies {@code scroll-with-animation}.
     *
     * @param source Scroll container
     */
    private void applyScrollAnimation(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean("scroll-with-animation");

        if (to != null) {
            source.setAnimated(to);
        }
    }

    /**
     * Applies {@code scroll-enabled}, or {@code scrollEnabled} when the former is absent, as touch enabling.
     *
     * @param source Reference {@link ScrollContainer}
     * @param props  Properties holding the value
     */
    private void applyScrollEnabled(ScrollContainer source, PropertyReader props) {
        String key = "scrollEnabled";

        if (props.hasProperty("scroll-enabled")) {
            key = "scroll-enabled";
        }

        Boolean to = props.getBoolean(key);

        if (to == null) return;

        if (to != null) {
            source.setTouchEnabled(to);
        }
    }

    /**
     * Applies {@code enable-back-to-top}, or {@code scrollToTop} when the former is absent.
     *
     * @param source Scroll container
     * @param props  Properties holding the value
     */
    private void applyBackToTop(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean(props.hasProperty("enable-back-to-top") ? "enable-back-to-top" : "scrollToTop");

        if (to != null) {
            source.setBackToTopEnabled(to);
        }
    }

    /** Enables or disables the refresher of the {@link ScrollContainer} */
    private void applyRefresherEnabled(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean("refresher-enabled");

        if (to != null) {
            source.setRefresherEnabled(to);
        }
    }

    /**
     * Applies {@code refresher-threshold}, converted from dp to pixels.
     *
     * @param source Reference {@link ScrollContainer} pane
     * @param props  Attribute readers reference
     */
    private void applyRefresherThreshold(ScrollContainer source, PropertyReader props) {
        Integer to = props.getInteger("refresher-threshold");

        if (to != null) {
            source.setRefresherThreshold(DensityUtil.dpToPxRounded(to));
        }
    }

    private void applyRefresherBackground(ScrollContainer source, PropertyReader props) {
        String from = props.getString("refresher-background");
        if (from != null) {
            // A color that cannot be parsed falls back to ColorUtil.DEFAULT_BACKGROUND instead of
            // being skipped.
            source.setRefresherBackground(ColorUtil.parseColorWithFallback(from, ColorUtil.DEFAULT_BACKGROUND));
        }
    }

    /**
     * Applies {@code refresher-triggered}.
     *
     * @param source Reference {@link ScrollContainer} pane
     * @param props  Attribute readers reference
     */
    private void applyRefresherTriggered(ScrollContainer source, PropertyReader props) {
        Boolean to = props.getBoolean("refresher-triggered");

        if (to != null) {
            source.setRefresherTriggered(to);
        }
    }

    /**
     * Applies {@code upper-threshold} as given, without unit conversion.
     *
     * @param source Current panel
     * @param props  Properties holding the value
     */
    private void applyUpperThreshold(ScrollContainer source, PropertyReader props) {
        Integer to = props.getInteger(props.hasProperty("upper-threshold") ? "upper-threshold" : "upperThreshold");
        // Taken as pixels, unlike scroll-top and refresher-threshold, which are converted from dp.
        if (to != null) {
            source.setUpperThreshold(to);
        }
    }

    /**
     * Applies {@code lower-threshold} as given, without unit conversion.
     *
     * @param props  Properties holding the value
     * @param source Scroll container
     */
    private void applyLowerThreshold(ScrollContainer source, PropertyReader props) {
        Integer to = props.getInteger(props.hasProperty("lower-threshold") ? "lower-threshold" : "lowerThreshold");

        if (to != null) {
            source.setLowerThreshold(to);
        }
    }

    /**
     * Applies one changed property to {@code source}.
     */
    protected void applyProperty(String key, PropertyReader props, ScrollContainer source) {

        // Aliases share one branch, and that branch reads its own key spelling. Keys not listed
        // here are ignored.
        switch (key) {

            case "scrollXBar":
                applyHorizontalBar(source, props);
                return;

            case "scrollYBar":
                applyVerticalBar(source, props);
                return;

            case "scroll-top":
                applyScrollTop(source, props);
                return;

            case "scroll-left":
                applyScrollLeft(source, props);
                return;

            case "show-scrollbar":
                applyShowScrollbar(source, props);
                return;

            case "bounces":
                applyBounces(source, props);
                return;

            case "scroll-with-animation":
                applyScrollAnimation(source, props);
                return;

            case "scroll-enabled":
            case "scrollEnabled":
                applyScrollEnabled(source, props);
                return;

            case "scroll-x":
            case "scrollX":
                applyScrollX(source, props);
                return;

            case "scroll-y":
            case "scrollY":
                applyScrollY(source, props);
                return;

            case "enable-back-to-top":
            case "scrollToTop":
                applyBackToTop(source, props);
                return;

            case "refresher-background":
                applyRefresherBackground(source, props);
                return;

            case "refresher-enabled":
                applyRefresherEnabled(source, props);
                return;

            case "refresher-threshold":
                applyRefresherThreshold(source, props);
                return;

            case "refresher-triggered":
                applyRefresherTriggered(source, props);
                return;

            case "lower-threshold":
            case "lowerThreshold":
                applyLowerThreshold(source, props);
                return;

            case "upper-threshold":
            case "upperThreshold":
                applyUpperThreshold(source, props);
                return;

            case "scroll-into-view":
                applyScrollIntoView(source, props);
                return;
        }
    }

    /**
     * Reads {@code scrollTop} and {@code scrollLeft} in dp; other keys go to the super class.
     *
     * @param source Scroll container
     * @param key    Property name
     * @return The property value
     */
    @Override
    public Object getValue(
            ScrollContainer source, String key) {
        switch (key) {

            case "scrollTop":
                // Offsets are returned in dp, matching the dp input of scroll-top and scroll-left.
                // Example: 200px at density 2.0 reads as 100.
                return DensityUtil.pxToDpRounded(source.getScrollOffsetTop());

            case "scrollLeft":
                return DensityUtil.pxToDpRounded(source.getScrollOffsetLeft());
        }

        return super.getValue(source, key);
    }

    /** {@inheritDoc} */
    @Override
    public void onAttach(ScrollContainer source, PropertyReader props) {
        // Keys apply in keys order. scroll-with-animation only affects a scroll-top,
        // scroll-left or scroll-into-view in the same batch if it is applied before them.
        for (String property : props.keys()) {
            applyProperty(property, props, source);
        }
    }

    /**
     * @return Over-scroll mode of the host context
     */
    int getOffsetX() {
        return getHost().getOverScrollMode();
    }

    /**
     * @return Edge effect color of the host context
     */
    int getOffsetY() {
        return getHost().getEdgeEffectColor();
    }
}
