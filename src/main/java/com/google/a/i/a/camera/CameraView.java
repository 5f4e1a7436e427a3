/*
 * A container view that runs a TextureController camera preview on its own HandlerThread. It
 * relays the controller's ready, stopped, error and scan-code callbacks to the CameraController
 * listener. The preview starts shortly after the view is attached to a window and on activity
 * state 1, and stops on detach and on activity state 2. Setters from CameraAttributes and commands
 * from CameraBuilder go to the controller. After release the controller is null, so every such
 * call does nothing.
 */
package com.google.a.i.a.camera;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.engine.ComponentContext;
import com.google.a.i.a.c.texture.TextureController;
import com.google.widget.container.ContainerView;
import com.google.a.view.ActivityResultListener;

public class CameraView extends ContainerView implements ActivityResultListener {
    private Handler handler;
    private TextureController controller;
    // Controller flash mode for each flash attribute value (auto, off, on)
    private static final int[] flashModes = new int[]{3, 0, 1};
    /**
     * This stays null until CameraBuilder sets it, and each callback checks for it, so events
     * raised before then are dropped.
     */
    private CameraController listener;
    private boolean scanMode;

    public CameraView(ComponentContext context) {
        super(context);
        initialize();
    }

    /**
     * The preview surface and the camera controller; photos are written on the handler's thread.
     * Events go to the listener that CameraBuilder sets.
     */
    private void initialize() {
        // The thread is started before its looper is read, because getLooper returns null for a
        // thread that has not started.
        HandlerThread thread = new HandlerThread("camera");
        thread.start();
        handler = new Handler(thread.getLooper());
        controller = new TextureController(this, handler, new TextureController.Listener() {
            @Override
            public void onReady() {
                if (listener != null) {
                    listener.onInitDone();
                }
            }

            @Override
            public void onStopped() {
                if (listener != null) {
                    listener.onStop();
                }
            }

            @Override
            public void onError(String message) {
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onScanCode(String code) {
                if (listener != null) {
                    listener.onScanCode(code);
                }
            }
        });
    }

    public void release() {
        // Stops the preview, then ends the thread. quitSafely, on API 18 and up, still runs
        // messages already due; older releases use quit, which drops pending ones.
        if (controller != null) {
            controller.stop();
        }
        if (handler != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                handler.getLooper().quitSafely();
            } else {
                handler.getLooper().quit();
            }
            handler = null;
        }
        controller = null;
    }

    /**
     * 0 normal, 1 scanning codes: the camera's preview frames are read for codes.
     */
    public void setMode(int mode) {
        // Any mode other than 1 turns scanning off. The flag is kept even when the controller is
        // gone.
        scanMode = mode == 1;
        if (controller != null) {
            controller.setScanning(scanMode);
        }
    }

    public boolean isScanMode() {
        return scanMode;
    }

    public TextureController getController() {
        return controller;
    }

    @Override
    public void onActivityResult(int activityState, Intent intent) {
        // Activity state 1 starts the preview and state 2 stops it; other states are ignored.
        switch (activityState) {
            case 1:
                if (controller != null) {
                    controller.start();
                }
                break;

            case 2:
                if (controller != null) {
                    controller.stop();
                }
                break;
        }
    }

    public void setListener(CameraController listener) {
        this.listener = listener;
    }

    public CameraController getListener() {
        return listener;
    }

    public void setDevicePosition(int type) {
        if (controller == null) {
            return;
        }
        // Position code 2 (front) becomes facing 1, and every other code becomes facing 0.
        controller.setFacing(type == 2 ? 1 : 0);
    }

    public void startRecord() {
        if (controller != null) {
            controller.startRecord();
        }
    }

    public void setFlash(int type) {
        if (controller == null) {
            return;
        }
        // The code indexes flashModes, so only 0 to 2 are valid. For example "on" is code 2 and
        // gives controller mode 1.
        controller.setFlashMode(flashModes[type]);
    }

    public void stopRecord() {
        if (controller != null) {
            controller.stopRecord();
        }
    }

    public void takePhoto(int type) {
        if (controller == null) {
            return;
        }
        controller.capture(type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Start is posted 16 ms later instead of running inside the attach callback. The null
        // check covers a release that happens in between.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.start();
                }
            }
        }, 16);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (controller != null) {
            controller.stop();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public String toString() {
        return "[camera]";
    }
}
