package com.google.a.i.a.camera;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;

/**
 * Per-view record of camera event flags, set through CameraBuilder as listeners are added or
 * removed.
 */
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
        // The event binding is made once, at construction, for the owning view.
        binding = environment.getBinder().bind(this.view);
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
}
