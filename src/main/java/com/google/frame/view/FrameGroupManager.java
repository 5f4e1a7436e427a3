/*
 * Registers the "frame-group" component. createView asks the host preferences for a real
 * FrameGroupView and falls back to EmptyFrameGroup. Attribute changes go through one shared
 * FrameGroupPropsMapper. Script commands arrive in loadValue: "load" replaces the frame list, and
 * "setIndex" moves to a page. Subscribing to "change" installs a PageIndexListener on the view and
 * switches it on or off.
 */
package com.google.frame.view;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.analytics.binding.EventEmitter;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.view.host.base.ViewCallback;
import com.google.view.host.base.ViewDescriptor;

import java.util.List;

public class FrameGroupManager<T extends View> extends BaseViewComponent {
    /**
     * One mapper for the whole manager. getLayoutInfo and getHandler return it for every view.
     */
    private final FrameGroupPropsMapper<View> propsMapper;

    public FrameGroupManager(ComponentContext context) {
        super(context);
        this.propsMapper = new FrameGroupPropsMapper<>(context);
    }

    /**
     * A missing "frames" list leaves the current frames in place rather than clearing them.
     */
    private void applyFrames(FrameGroupView frameGroupView, PropertyReader props) {
        List frames = props.getList("frames", ViewDescriptor.class);
        if (frames != null)
            frameGroupView.setFrames(frames);
    }

    /**
     * The event name is stored as the listener's frameName, so emitted events use the name
     * "change". A non-null listener from the view is assumed to be a PageIndexListener; any other
     * ViewCallback type would fail the cast.
     */
    private void updateChangeListener(String target, FrameGroupView frameGroupView, String event, boolean enabled) {
        ViewCallback listener = frameGroupView.getListener();
        // Attach a listener on first use that forwards index changes as events
        if (listener == null) {
            EventEmitter eventEmitter = getInfo((View) frameGroupView);
            PageIndexListener pageIndexListener = new PageIndexListener(eventEmitter, event);
            frameGroupView.setListener(pageIndexListener);
            listener = pageIndexListener;
        }
        ((PageIndexListener) listener).setEnabled(enabled);
    }

    /**
     * With no "index", nothing happens. "scroll" and "reload" default to false, so {index: 2}
     * moves to page 2 without scrolling or reloading.
     */
    private void applyIndexWithOptions(FrameGroupView frameGroupView, PropertyReader props) {
        Integer index = props.getInteger("index");
        if (index == null)
            return;

        boolean scroll = props.getValue("scroll", false);
        boolean reload = props.getValue("reload", false);

        frameGroupView.setIndexWithOptions(index.intValue(), scroll, reload);
    }

    /**
     * The command names exposed to script through getBridgeObject. They match the strings
     * loadValue accepts.
     */
    private static String[] commandNames = new String[]{"load", "setIndex"};

    @Override
    public View createView(PropertyReader props) {
        // If the host has no preferences, or toLayout returns null, an EmptyFrameGroup is used, so
        // callers always get a non-null View.
        FrameGroupView frameGroupView = getHost().getPreferences() == null ? null : getHost().getPreferences().toLayout(props);
        return frameGroupView == null ? new EmptyFrameGroup(getContext()) : (View) frameGroupView;
    }

    @Override
    public ObjectHandler getHandler(Object object) {
        return getLayoutInfo((View) object);
    }

    @Override
    public Object loadValue(View view, String method, PropertyReader props, EventContext eventContext) {
        // The first case has no break and falls into the second. Each case re-checks the method
        // name with equals, so "load" never also runs the index update. Unknown names, or names
        // that only share a hash, do nothing and return null.
        switch (method.hashCode()) {
            case 3327206:
                if (method.equals("load")) applyFrames((FrameGroupView) view, props);
            case 1395059088:
                if (method.equals("setIndex")) applyIndexWithOptions((FrameGroupView) view, props);
        }
        return null;
    }

    @Override
    public String getType() {
        return "frame-group";
    }

    @Override
    public void onUpdate(String target, View view, String event, boolean enabled) {
        // Only "change" is handled here. The listener is reused across updates, and "enabled" just
        // toggles whether it emits. Other events go to the base component.
        if ("change".equals(event)) {
            updateChangeListener(target, (FrameGroupView) view, event, enabled);
            return;
        }
        super.onUpdate(target, view, event, enabled);
    }

    @Override
    public void release(View view) {
        super.release(view);
    }

    /**
     * The view argument is ignored; every view shares the same mapper.
     */
    public FrameGroupPropsMapper<View> getLayoutInfo(View view) {
        return this.propsMapper;
    }

    @Override
    public final Object getBridgeObject() {
        return ViewBuilder.buildBridgeObject(commandNames);
    }
}
