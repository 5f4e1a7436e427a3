/*
 * Callbacks for a video element's playback events, from state changes to periodic time updates and
 * buffering progress; the doc comments give each argument's unit.
 */
package com.google.a.i.a.video;

/**
 * The events of a video element's player.
 */
public interface VideoEventListener {
    void onPlay();

    void onPause();

    void onEnded();

    void onWaiting();

    void onError();

    /** The duration in s, once the source is read. */
    void onLoadedMetadata(int duration);

    /** The position in ms, the buffered position in ms and the duration in s. */
    void onTimeUpdate(int position, int buffered, int duration);

    /** The duration and buffered position in s. */
    void onProgress(int duration, int buffered);
}
