/*
 * Registers the "scroll-view" component. It builds a ScrollContainer and turns event subscriptions
 * into flags on per-view ScrollEvents and RefresherBinder objects, which are created on first use.
 * It also runs the scrollTo, scrollToX and scrollToY commands. All views share one
 * ScrollPropertyMapper, which also supplies the animated scroll helpers. Command coordinates
 * arrive in dp and are converted to pixels before reaching the view.
 */
package com.google.a.i.a.scrollview;

import android.view.View;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.util.DensityUtil;

public class ScrollViewManager extends BaseViewComponent {
    private final ScrollPropertyMapper helper;
    /**
     * Command names exposed through the bridge object; invokeMethod handles exactly these three.
     */
    private static String[] commands = new String[]{"scrollTo", "scrollToX", "scrollToY"};

    @Override
    public String getType() {
        return "scroll-view";
    }

    public ScrollViewManager(ComponentContext renderContext) {
        super(renderContext);
        this.helper = new ScrollPropertyMapper(renderContext);
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildBridgeObject(commands);
    }

    @Override
    public ObjectHandler getHandler(Object view) {
        return this.getHelper((ScrollContainer) view);
    }

    /**
     * The view argument is ignored; every view gets the same mapper.
     */
    public ScrollPropertyMapper getHelper(ScrollContainer view) {
        return this.helper;
    }

    @Override
    public View createView(PropertyReader attributes) {
        return this.newScrollView(attributes);
    }

    public ScrollContainer newScrollView(PropertyReader props) {
        // Each container is handed the manager's shared mapper.
        ScrollContainer scrollView = new ScrollContainer(this.helper);
        Boolean scrollX = props.getBoolean("scroll-x");
        // Only an explicit true changes the orientation; a missing or false scroll-x keeps the
        // container's default.
        if (scrollX != null && scrollX.booleanValue()) {
            scrollView.setOrientation(0);
        }

        return scrollView;
    }

    @Override
    public void onUpdate(String eventType, View host, String eventName, boolean enable) {
        this.dispatchEvent(eventType, (ScrollContainer) host, eventName, enable);
    }

    public void dispatchEvent(String eventType, ScrollContainer host, String eventName, boolean enable) {
        // Known names toggle flags on the view's listener objects, creating them if needed; any
        // other name falls back to the base component.
        switch (eventName) {
            case "scroll":
                this.setScrollEventEnabled(host, enable);
                break;
            case "refresherrefresh":
                this.setRefreshEnabled(host, enable);
                break;
            case "refresherrestore":
                this.setRestoreEnabled(host, enable);
                break;
            case "scrolltolower":
                this.setScrollToLowerEnabled(host, enable);
                break;
            case "scrolltoupper":
                this.setScrollToUpperEnabled(host, enable);
                break;
            default:
                super.onUpdate(eventType, host, eventName, enable);
        }

    }

    private void setScrollToLowerEnabled(ScrollContainer scrollView, boolean enabled) {
        this.getScrollEvents(scrollView).setLowerEnabled(enabled);
    }

    private void setScrollToUpperEnabled(ScrollContainer scrollView, boolean enabled) {
        this.getScrollEvents(scrollView).setUpperEnabled(enabled);
    }

    private void setScrollEventEnabled(ScrollContainer scrollView, boolean enabled) {
        this.getScrollEvents(scrollView).setScrollEnabled(enabled);
    }

    private void setRefreshEnabled(ScrollContainer scrollView, boolean enabled) {
        this.getEdgeEvents(scrollView).setRefreshRequested(enabled);
    }

    private void setRestoreEnabled(ScrollContainer scrollView, boolean enabled) {
        this.getEdgeEvents(scrollView).setRestoreRequested(enabled);
    }

    private ScrollEvents getScrollEvents(ScrollContainer scrollView) {
        // Created lazily and stored on the view, so later subscriptions reuse this instance and
        // the flags set on it accumulate.
        ScrollEvents events = scrollView.getScrollListener();
        if (events == null) {
            events = new ScrollEvents(this.getHost(), scrollView);
            scrollView.setScrollListener(events);
        }

        return events;
    }

    private RefresherBinder getEdgeEvents(ScrollContainer scrollView) {
        // Same lazy pattern as getScrollEvents, for the refresher events.
        RefresherBinder events = scrollView.getRefresher();
        if (events == null) {
            events = new RefresherBinder(this.getHost(), scrollView);
            scrollView.setRefresher(events);
        }

        return events;
    }

    @Override
    public Object loadValue(View view, String methodName, PropertyReader attributes, EventContext contextRef) {
        return this.invokeMethod((ScrollContainer) view, methodName, attributes, contextRef);
    }

    public Object invokeMethod(ScrollContainer scrollView, String methodName, PropertyReader attributes, EventContext contextRef) {
        // Unknown method names do nothing, and the result is null for every name.
        switch (methodName) {
            case "scrollTo":
                this.applyScroll(scrollView, attributes);
                break;
            case "scrollToX":
                this.applyScrollX(scrollView, attributes);
                break;
            case "scrollToY":
                this.applyScrollY(scrollView, attributes);
        }

        return null;
    }

    private void applyScroll(ScrollContainer scrollView, PropertyReader props) {
        // animated defaults to true and sets the view's smooth scrolling before any branch runs.
        Boolean animated = props.getValue("animated", true);
        scrollView.setSmoothScrolling(animated.booleanValue());
        String position = props.getString("position");
        // Targets are tried in order: an edge named by position, then a child by view id, then x
        // and y coordinates.
        if (!StringUtil.isEmpty(position)) {
            int direction = this.toEdgeDirection(position);
            // Animated edge and coordinate scrolls go through ScrollPropertyMapper's static
            // helpers; non-animated ones call the view directly.
            if (animated.booleanValue()) {
                ScrollPropertyMapper.postScrollToEdge(scrollView, direction);
            } else {
                scrollView.scrollToEdge(direction);
            }

        } else {
            String viewId = props.getString("view");
            if (!StringUtil.isEmpty(viewId)) {
                this.helper.scrollToChild(scrollView, viewId, animated.booleanValue());
            } else {
                // A missing x or y counts as 0 dp, so scrollTo with only y also moves x back to
                // position 0.
                int x = DensityUtil.dpToPx(props.getValue("x", Float.valueOf(0.0F)).floatValue());
                int y = DensityUtil.dpToPx(props.getValue("y", Float.valueOf(0.0F)).floatValue());
                if (animated.booleanValue()) {
                    ScrollPropertyMapper.postSmoothScrollTo(scrollView, x, y);
                } else {
                    scrollView.scrollToPosition(x, y);
                }

            }
        }
    }

    private void applyScrollX(ScrollContainer scrollView, PropertyReader props) {
        int x = DensityUtil.dpToPx(props.getFloat("x").floatValue());
        scrollView.setSmoothScrolling(props.getValue("animated", true).booleanValue());
        // The y axis is passed as 0 rather than kept at its current position.
        scrollView.scrollToPosition(x, 0);
    }

    private void applyScrollY(ScrollContainer scrollView, PropertyReader props) {
        int y = DensityUtil.dpToPx(props.getFloat("y").floatValue());
        scrollView.setSmoothScrolling(props.getValue("animated", true).booleanValue());
        // Likewise x is passed as 0 here.
        scrollView.scrollToPosition(0, y);
    }

    // "upper" maps to View.FOCUS_UP, anything else to View.FOCUS_DOWN.
    private int toEdgeDirection(String value) {
        byte index = -1;
        // A matching hash is confirmed with equals, so only the exact strings lower and upper set
        // an index.
        switch (value.hashCode()) {
            case 103164673:
                if (value.equals("lower")) {
                    index = 0;
                }
                break;
            case 111499426:
                if (value.equals("upper")) {
                    index = 1;
                }
        }

        // Index -1, meaning no match, gets the same result as lower.
        switch (index) {
            case 0:
                return 130;
            case 1:
                return 33;
            default:
                return 130;
        }
    }
}
