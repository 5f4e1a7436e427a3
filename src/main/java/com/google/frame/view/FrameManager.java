/*
 * Registers the "frame" component, which shows a web page. createView asks the host preferences to
 * adapt the properties into a WebPageView and falls back to EmptyWebPage. All property handling is
 * done by one shared WebPagePropsMapper.
 */
package com.google.frame.view;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;

public class FrameManager extends BaseViewComponent {
    private final WebPagePropsMapper<View> propsMapper;

    public FrameManager(ComponentContext context) {
        super(context);
        this.propsMapper = new WebPagePropsMapper<>(context);
    }

    @Override
    public View createView(PropertyReader props) {
        // If there are no preferences, or adapt returns null, an EmptyWebPage is built from the
        // host's context.
        WebPageView webPageView = getHost().getPreferences() == null ? null : getHost().getPreferences().adapt(props);
        return webPageView == null ? new EmptyWebPage(getHost().getContext()) : (View) webPageView;
    }

    @Override
    public ObjectHandler getHandler(Object object) {
        return getLayoutInfo((View) object);
    }

    @Override
    public Object loadValue(View view, String method, PropertyReader props, EventContext eventContext) {
        // No script commands are handled; every method name returns null.
        switch (method.hashCode()) {
        }
        return null;
    }

    @Override
    public String getType() {
        return "frame";
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        // By default, a frame fills its parent in both directions unless the properties override
        // height or width.
        PropertyReader attributes = new PropertyReader();
        attributes.put("height", "100%");
        attributes.put("width", "100%");
        return attributes;
    }

    @Override
    public void release(View view) {
        super.release(view);
    }

    public WebPagePropsMapper<View> getLayoutInfo(View view) {
        return this.propsMapper;
    }
}
