/*
 * Turns a NetworkImageView's load outcome into "load" or "error" events on an EventEmitter. Each
 * event carries the view's values, the image size in dp and, when known, its index. Nothing is
 * emitted until the matching kind is enabled. Enabling after the view has already finished replays
 * that result once, using load state 2 for loaded and 3 for failed.
 */
package com.google.a.i.a.image;

import android.graphics.drawable.Drawable;

import com.google.analytics.binding.EventEmitter;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.model.ValueTable;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.EventPayload;

public class ImageLoadCallback {

    private EventEmitter emitter;
    private NetworkImageView imageView;
    private boolean notified;
    private ValueTable dataset;

    private boolean successEnabled;
    private boolean errorEnabled;

    public ImageLoadCallback(NetworkImageView imageView, EventEmitter emitter) {
        this.imageView = imageView;
        this.emitter = emitter;
        // The view's values are read once here and reused for every event.
        this.dataset = ViewBuilder.getViewValues(imageView);
    }

    private void notifyResult(boolean success,
                              int width,
                              int height) {
        // Set even without an emitter, so once any result has been passed on, enabling no longer
        // replays.
        notified = true;
        if (emitter == null) {
            return;
        }

        EventPayload event = new EventPayload();
        event.setDataset(this.dataset);
        event.putDetail("width", width);
        event.putDetail("height", height);
        Integer index = ViewBuilder.getIndex(imageView);
        if (index != null) {
            event.putValue("index", index);
        }
        emitter.emit(success ? "load" : "error", event);
    }

    public void notifyError() {
        if (errorEnabled) {
            notifyResult(false, 0, 0);
        }
    }


    public void notifySuccess(int width, int height) {
        if (successEnabled) {
            notifyResult(true, width, height);
        }
    }

    /**
     * If the image loaded before enabling, the success is replayed once, with the drawable's size
     * in dp as a load reports it.
     */
    public void setSuccessEnabled(boolean enabled) {
        this.successEnabled = enabled;
        // Disabling also reaches this check, but notifySuccess then emits nothing.
        if (!notified && imageView.getLoadState() == 2) {
            Drawable drawable = imageView.getDrawable();
            int width = drawable != null ? DensityUtil.pxToDpRounded(drawable.getIntrinsicWidth()) : 0;
            int height = drawable != null ? DensityUtil.pxToDpRounded(drawable.getIntrinsicHeight()) : 0;
            notifySuccess(width, height);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        this.errorEnabled = enabled;
        if (!notified && imageView.getLoadState() == 3) {
            notifyError();
        }
    }
}
