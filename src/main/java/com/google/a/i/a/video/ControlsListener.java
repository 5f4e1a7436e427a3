package com.google.a.i.a.video;

/**
 * What a person does on the video controls.
 */
public interface ControlsListener {
    /** The play button: play or pause. */
    void onPlayPressed();

    /** The full screen button: true to leave full screen. */
    void onFullScreenPressed(boolean exit);
}
