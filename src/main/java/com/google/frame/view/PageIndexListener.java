/*
 * Forwards page-index changes from a frame-group view to script as events. FrameGroupManager
 * creates it with its event emitter and the event name, then toggles it with setEnabled.
 */
package com.google.frame.view;

import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.view.host.base.ViewCallback;

class PageIndexListener implements ViewCallback {
    final EventEmitter eventEmitter;
    final String frameName;
    /**
     * Starts false, so nothing is emitted until setEnabled(true) is called.
     */
    boolean enabled;

    PageIndexListener(EventEmitter eventEmitter, String frameName) {
        this.eventEmitter = eventEmitter;
        this.frameName = frameName;
    }

    /**
     * Emits detail {index: result, name: info} under frameName. If the emitter is null, the call
     * is silently dropped.
     */
    @Override
    public void onResult(int result, String info) {
        if (enabled && eventEmitter != null) {
            EventPayload payload = new EventPayload();
            payload.putDetail("index", result);
            payload.putDetail("name", info);
            eventEmitter.emit(frameName, payload);
        }
    }

    void setEnabled(boolean param) {
        enabled = param;
    }
}
