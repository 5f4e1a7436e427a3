/*
 * Wraps one MediaPlayer in a SurfaceView and keeps its own state on top. setSource resets the
 * player and prepares it asynchronously. Until onPrepared sets prepared, play, seekTo and setRate
 * only record the request, and onPrepared then replays the recorded start position and any pending
 * play. Every state change goes through setState, which updates the controls, notifies the state
 * listener and restarts a 250 ms tick that reports the position while the state is PLAY. The
 * surface callbacks attach and detach the display, and release stops the tick and frees the
 * MediaPlayer.
 */
package com.google.a.i.a.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The player of a video element: a MediaPlayer that shows on this surface. It reports its state,
 * its metadata, the position while it plays and the buffering, each to its listener.
 */
public class VideoPlayer extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * EMPTY until the first change, PAUSE only from pause, STALE while buffering, FAIL on any
     * error and FINISH on completion.
     */
    public enum State { EMPTY, PLAY, PAUSE, STALE, FAIL, FINISH }

    public interface StateListener {
        void onStateChanged(State state);
    }

    public interface SeekListener {
        void onSeeked(int position);
    }

    public interface MetadataListener {
        void onMetadata(int duration);
    }

    public interface ProgressListener {
        /** While playing: the position and buffered position in ms, and the duration in ms. */
        void onTimeUpdate(int position, int buffered, int duration);

        /** Buffering: the duration and buffered position in ms, and the buffered percent. */
        void onProgress(int duration, int buffered, int percent);
    }

    /**
     * Interval in ms between time updates while playing.
     */
    private static final int TICK = 250;
    private final MediaPlayer player = new MediaPlayer();
    private State state = State.EMPTY;
    /**
     * Set by onPrepared and cleared by setSource and release; every call that needs a prepared
     * player checks it.
     */
    private boolean prepared;
    /**
     * Set by play before preparation and cleared by pause; onPrepared calls play while it is set.
     */
    private boolean playWhenPrepared;
    /** A position asked for before the source was prepared, in ms. */
    private int startPosition;
    /**
     * Buffered position in ms, derived from the last buffering percent.
     */
    private int buffered;
    /**
     * Kept so that a rate set before preparation, or before play, is applied when playback starts.
     */
    private float rate = 1;
    private StateListener stateListener;
    private SeekListener seekListener;
    private MetadataListener metadataListener;
    private ProgressListener progressListener;
    private VideoControls controls;
    /**
     * Reposts itself every TICK ms and stops on the first run after the state has left PLAY.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state == State.PLAY) {
                if (progressListener != null) {
                    progressListener.onTimeUpdate(getPosition(), buffered, getDuration());
                }
                postDelayed(this, TICK);
            }
        }
    };

    public VideoPlayer(Context context) {
        super(context);
        // Registers for surface callbacks so that the display follows the surface's lifetime.
        getHolder().addCallback(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                // A start position of 0, the default, needs no seek.
                if (startPosition > 0) {
                    player.seekTo(startPosition);
                }
                if (metadataListener != null) {
                    // MediaPlayer.getDuration gives ms, or -1 when no duration is available.
                    metadataListener.onMetadata(mp.getDuration());
                }
                if (playWhenPrepared) {
                    // prepared is already true at this point, so play starts at once.
                    play();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                setState(State.FAIL);
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(State.FINISH);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // Multiplied before dividing so that integer division does not drop the percent.
                // Example: a 60000 ms duration at 25 percent gives 60000 * 25 / 100 = 15000 ms
                // buffered.
                buffered = getDuration() * percent / 100;
                if (progressListener != null) {
                    progressListener.onProgress(getDuration(), buffered, percent);
                }
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekListener != null) {
                    seekListener.onSeeked(getPosition());
                }
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Buffering end returns the state to PLAY only while the MediaPlayer is playing;
                // otherwise the state stays STALE.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(State.STALE);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && player.isPlaying()) {
                    setState(State.PLAY);
                }
                return false;
            }
        });
    }

    private void setState(State next) {
        state = next;
        if (controls != null) {
            controls.setPlaying(next == State.PLAY);
        }
        if (stateListener != null) {
            stateListener.onStateChanged(next);
        }
        if (next == State.PLAY) {
            // Removing first keeps a single tick chain running when PLAY is set twice.
            removeCallbacks(tick);
            post(tick);
        }
    }

    /**
     * The source is prepared at once; a source that cannot be read fails.
     */
    public void setSource(Uri source) {
        // reset returns the MediaPlayer to the idle state that setDataSource needs and drops the
        // old source.
        player.reset();
        prepared = false;
        // A seek recorded for the old source is dropped.
        startPosition = 0;
        try {
            player.setDataSource(getContext(), source);
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception from setDataSource or prepareAsync, such as an IOException or an
            // illegal state, ends in FAIL.
            setState(State.FAIL);
        }
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setMuted(boolean muted) {
        // Both channels go to 0 or 1, overwriting any level set by setVolume.
        player.setVolume(muted ? 0 : 1, muted ? 0 : 1);
    }

    /**
     * 0 to 100.
     */
    public void setVolume(int volume) {
        // Example: 50 gives 0.5 on each channel.
        player.setVolume(volume / 100f, volume / 100f);
    }

    public void setRate(float rate) {
        this.rate = rate;
        if (prepared) {
            // Before preparation the rate is only stored, and play applies it later.
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
    }

    public float getRate() {
        return rate;
    }

    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void setSeekListener(SeekListener listener) {
        seekListener = listener;
    }

    public void setMetadataListener(MetadataListener listener) {
        metadataListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setControls(VideoControls controls) {
        this.controls = controls;
    }

    /**
     * Before the source is prepared, playing waits for it.
     */
    public void play() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        player.start();
        // A rate of 1 is the MediaPlayer's default speed, so no params are set in that case.
        if (rate != 1) {
            player.setPlaybackParams(new PlaybackParams().setSpeed(rate));
        }
        setState(State.PLAY);
    }

    public void pause() {
        // Cleared even when the player is not prepared, which cancels a pending play.
        playWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
            setState(State.PAUSE);
        }
    }

    /**
     * Back to the start, paused.
     */
    public void stop() {
        pause();
        // Before preparation this records 0 as the start position.
        seekTo(0);
    }

    public void release() {
        // The tick is removed so that no later run queries the released player.
        removeCallbacks(tick);
        player.release();
        prepared = false;
    }

    /**
     * position in ms; before the source is prepared, it is sought once it is.
     */
    public void seekTo(int position) {
        if (prepared) {
            player.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public State getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == State.PLAY;
    }

    public int getPosition() {
        // Returns 0 before preparation, so the tick and listeners never query an unprepared
        // MediaPlayer.
        return prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        // Returns -1 before preparation; MediaPlayer durations are in ms.
        return prepared ? player.getDuration() : -1;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Video shows only once the surface exists, while audio can play without it.
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from rendering to a destroyed surface.
        player.setDisplay(null);
    }
}
