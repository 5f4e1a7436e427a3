/*
 * Creates a NetworkImageView for the element and lets one ImageViewManager handle the attributes
 * of every view it makes. Event switches go through onUpdate, which attaches an ImageLoadCallback
 * to the view the first time. Later calls turn that callback's success or error reporting on or
 * off.
 */
package com.google.engine.ui.widget.image;

import com.google.a.i.a.image.ImageLoadCallback;
import com.google.a.i.a.image.ImageViewManager;
import com.google.a.i.a.image.NetworkImageView;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * The "image" element: a NetworkImageView with ImageViewManager's attributes, and its "load" and
 * "error" events.
 */
public class ImageBaseElement extends BaseViewComponent<NetworkImageView> {
    private final ImageViewManager attributes;

    public ImageBaseElement(ComponentContext host) {
        super(host);
        attributes = new ImageViewManager(host);
    }

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public ObjectHandler getHandler(Object view) {
        // The same ImageViewManager serves every view, whatever object is passed in.
        return attributes;
    }

    @Override
    protected NetworkImageView createView(PropertyReader attrs) {
        return new NetworkImageView(getHost());
    }

    @Override
    protected void onUpdate(String id, NetworkImageView view, String event, boolean enabled) {
        ImageLoadCallback callback = view.getListener();
        // The callback is created once per view and kept on it, so turning on load and then error
        // both act on one listener; events other than load and error change nothing.
        if (callback == null) {
            callback = new ImageLoadCallback(view, getInfo(view));
            view.setListener(callback);
        }
        if ("load".equals(event)) {
            callback.setSuccessEnabled(enabled);
        } else if ("error".equals(event)) {
            callback.setErrorEnabled(enabled);
        }
    }
}
