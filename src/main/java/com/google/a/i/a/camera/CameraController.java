/*
 * Holds per-view subscription flags and forwards camera callbacks as named events. It emits
 * through the EventEmitter looked up for the view at construction. An event goes out only when its
 * flag is set and an emitter was found. CameraBuilder sets the flags, and CameraView calls the
 * on-methods.
 */
package com.google.a.i.a.camera;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;

class CameraController {
    private final CameraView view;
    private EventEmitter binding;
    private ComponentContext environment;
    private boolean stopped;
    private boolean error;
    private boolean initDone;
    private boolean scanCode;

    public CameraController(ComponentContext environment, CameraView view) {
        this.environment = environment;
        this.view = view;
        // The emitter is fetched only once. If the view tree has no info for the view, binding
        // stays null and nothing is ever emitted.
        binding = environment.getViewTree().getInfoFor(this.view);
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setInitDone(boolean initDone) {
        this.initDone = initDone;
    }

    public void setScanCode(boolean scanCode) {
        this.scanCode = scanCode;
    }

    /**
     * Each event is sent while its flag is set.
     */
    private void send(boolean flag, String event, EventPayload payload) {
        if (flag && binding != null) {
            binding.emit(event, payload);
        }
    }

    public void onStop() {
        send(stopped, "stop", null);
    }

    public void onError(String message) {
        // The payload is built even when no error listener is subscribed; send then drops it.
        EventPayload payload = new EventPayload();
        payload.putDetail("errMsg", message);
        send(error, "error", payload);
    }

    public void onInitDone() {
        send(initDone, "initdone", null);
    }

    /**
     * A code read in scan mode.
     */
    public void onScanCode(String code) {
        EventPayload payload = new EventPayload();
        payload.putDetail("result", code);
        send(scanCode, "scancode", payload);
    }
}
