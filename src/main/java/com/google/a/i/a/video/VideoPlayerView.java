/*
 * Holds every video setting in fields and creates the actual player lazily, on the first play,
 * including a play triggered by autoplay, and hands it the stored looping, mute, volume, rate,
 * source and start time. Player callbacks come back here through the listener interfaces and go
 * out to one VideoEventListener, with some time values converted from milliseconds to whole
 * seconds. Control presses go to an external ControlsListener when one is set. Without one, a play
 * press starts playback itself. release drops the player but keeps all settings, the poster and
 * the controls, so a later play builds a fresh player in the same configuration.
 */
package com.google.a.i.a.video;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import com.deepe.core.image.LoadRequest;
import com.google.a.i.a.image.NetworkImageView;
import com.google.a.view.NullDrawableTarget;
import com.google.analytics.util.DensityUtil;
import com.google.engine.ComponentContext;
import com.google.layout.params.ChildLayoutParams;
import com.google.widget.container.ContainerView;

/**
 * View that holds the video settings and creates the player only on first play. Volume, loop,
 * mute, rate and source set before that are kept in fields and handed to the player when it is
 * built.
 */
class VideoPlayerView extends ContainerView
        implements ControlsListener,
        VideoPlayer.StateListener,
        VideoPlayer.SeekListener,
        VideoPlayer.MetadataListener,
        VideoPlayer.ProgressListener {
    // screen orientation used for full screen when no direction is given
    public static final int FULL_SCREEN_ORIENTATION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
            ? ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Receives control presses when set. While null, onPlayPressed falls back to play and
     * full-screen presses are dropped.
     */
    private ControlsListener controlsListener;

    /**
     * Null until buildPlayer runs and again after release. Every control method checks it first,
     * so calls made without a player do nothing.
     */
    private VideoPlayer player;
    private NetworkImageView poster;

    /**
     * The last non-null source accepted by setSource. It outlives release, so a rebuilt player
     * gets it again.
     */
    private Uri source;

    /**
     * Handed to each new player in buildPlayer.
     */
    private int volume = 100;

    /**
     * Set only in buildPlayer and cleared only in release, together with player, so it is true
     * exactly while player is non-null.
     */
    private boolean playerBuilt;
    /**
     * Created on the first showControls call and then kept for the life of this view, across
     * release.
     */
    private VideoControls controls;
    /**
     * Receives translated player events. While null, those events are dropped, but the poster is
     * still hidden on PLAY.
     */
    private VideoEventListener eventListener;
    // property fields
    private boolean autoplay = false;
    /**
     * These settings are stored even when no player exists, and buildPlayer pushes them into every
     * player it creates.
     */
    private boolean looping = false;
    private boolean muted = false;
    private boolean controlsVisible = true;
    private float rate = 1.0F;
    /**
     * Start position in milliseconds. Zero or less means none. It is never cleared, so each newly
     * built player seeks to it again.
     */
    private int initialTime;
    /**
     * The poster is the only child at first. The player and the controls are added later.
     */
    public VideoPlayerView(ComponentContext context) {
        super(context);

        addPoster();
    }

    /**
     * The poster view is added at construction. It stays GONE until a poster image finishes
     * loading.
     */
    private void addPoster() {
        poster = new NetworkImageView(getHostContext());
        poster.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ChildLayoutParams posterLayout = getChildParams(poster);
        posterLayout.setPosition(2);
        posterLayout.setWidthText("100%");
        posterLayout.setHeightText("100%");
        // GONE keeps the poster hidden until loadPoster delivers an image.
        poster.setVisibility(GONE);
        addView(poster);
    }

    /**
     * Runs once, guarded by playerBuilt. Stored settings and listeners are pushed before the player is
     * attached to the view.
     */
    private void buildPlayer() {
        if (playerBuilt) {
            return;
        }
        // Set before any player work, so a second call returns at once. Only release clears it
        // again.
        playerBuilt = true;

        player = new VideoPlayer(getContext());
        player.setLooping(looping);
        player.setMuted(muted);
        player.setVolume(volume);
        player.setRate(rate);
        player.setStateListener(this);
        player.setMetadataListener(this);
        player.setProgressListener(this);
        player.setSeekListener(this);

        // Same full-size layout as the poster, so the video and the poster occupy the same area.
        ChildLayoutParams videoLayout = getChildParams(player);
        videoLayout.setPosition(2);
        videoLayout.setWidthText("100%");
        videoLayout.setHeightText("100%");
        // Index 0 puts the player behind the poster and the controls in child order.
        addView(player, 0);
        player.setZOrderOnTop(true);
        player.setZOrderMediaOverlay(true);

        // Earlier calls to showControls could not link the controls to a player because none existed
        // yet, so the link is made here.
        showControls(controlsVisible);

        // A source given before the player existed was only stored, because setSource forwards only
        // once playerBuilt is set.
        if (source != null) {
            // setSource skipped forwarding while playerBuilt was false, so this is where the
            // stored source reaches the player.
            player.setSource(source);
        }
        // A start time given before the player existed is sought now.
        if (initialTime > 0) {
            player.seekTo(initialTime);
        }
    }

    /**
     * The image loads asynchronously. The poster becomes visible only when the callback delivers a
     * drawable.
     */
    private void loadPoster(final String source) {
        LoadRequest request = LoadRequest.from(source);

        // Only the success callback is overridden. Any other outcome leaves the poster hidden, or
        // showing its previous image.
        getHostContext().getLoader().load(request, new NullDrawableTarget() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                VideoPlayerView.this.poster.setDrawable(drawable);
                VideoPlayerView.this.poster.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The controls view is built once and reused. Hiding removes it and unlinks it from the
     * player. Adding it with no player yet only changes the view tree, and buildPlayer makes the
     * link later.
     */
    private void showControls(boolean visible) {
        // Built here even when the request is to hide. This lets setFullScreen and later shows
        // reuse the same instance.
        if (controls == null) {
            controls = new VideoControls(getContext());
            ChildLayoutParams controlsLayout = getChildParams(controls);
            controlsLayout.setWidthText("100%");
            // The bar is 44 dp tall, anchored at the bottom-left and spanning the full width.
            controlsLayout.setHeight(DensityUtil.dpToPxRounded(44));
            controlsLayout.setPosition(2);
            controlsLayout.setLeft(0);
            controlsLayout.setBottom(0);
        }

        if (!visible) {
            // The controls are removed from the view tree first. They are unlinked from the player
            // only if a player exists.
            removeView(controls);

            if (player == null) {
                return;
            }

            player.setControls(null);
        } else {
            // The getParent check keeps the controls from being added twice while already shown.
            if (controls.getParent() == null) {
                addView(controls);
                // The listener is set again on each re-add, so presses always reach this view's
                // onPlayPressed and onFullScreenPressed.
                controls.setListener(this);
            }

            if (player == null) {
                return;
            }
            // The controls are linked on every show, including repeat shows where they were
            // already attached.
            player.setControls(controls);
        }
    }

    //===================== event listeners =============================
    @Override
    public void onPlayPressed() {
        // With no external listener, this event starts playback and creates the player if needed.
        if (controlsListener != null) {
            controlsListener.onPlayPressed();
        } else {
            // for default controls
            play();
        }
    }

    @Override
    public void onFullScreenPressed(boolean hidden) {
        // There is no default action. Without an external listener, a full-screen press does
        // nothing.
        if (controlsListener != null) {
            controlsListener.onFullScreenPressed(hidden);
        }
    }

    /**
     * Seek completion is received but not forwarded anywhere.
     */
    @Override
    public void onSeeked(int position) {
    }

    @Override
    public void onMetadata(int position) {
        // The value goes out in whole seconds after integer truncation, for example 125999 becomes
        // 125.
        if (eventListener != null) {
            eventListener.onLoadedMetadata(position / 1000);
        }
    }

    @Override
    public void onStateChanged(VideoPlayer.State state) {
        // The poster is hidden on the first PLAY state so the video shows through.
        if (state == VideoPlayer.State.PLAY && poster.isShown()) {
            poster.setVisibility(GONE);
        }

        if (eventListener == null) {
            return;
        }

        // States without a case here, such as EMPTY, reach no listener method.
        switch (state) {
            case FAIL:
                eventListener.onError();
                break;
            case STALE:
                eventListener.onWaiting();
                break;
            case PLAY:
                eventListener.onPlay();
                break;
            case PAUSE:
                eventListener.onPause();
                break;
            case FINISH:
                eventListener.onEnded();
                break;
        }
    }

    @Override
    public void onTimeUpdate(int position, int buffered, int duration) {
        if (eventListener != null) {
            // Only duration is divided by 1000, with integer truncation, so 90500 becomes 90.
            eventListener.onTimeUpdate(position, buffered, duration / 1000);
        }
    }

    @Override
    public void onProgress(int duration, int buffered, int percents) {
        if (eventListener != null) {
            // Both values are divided by 1000 before forwarding, with truncation, so 1999 becomes
            // 1.
            duration /= 1000;
            buffered /= 1000;

            eventListener.onProgress(duration, buffered);
        }
    }

    //==================== video config ==================================
    public final void play() {
        // Both branches end in resume. Building first also pushes the stored source and the start
        // time before playback is asked to begin.
        if (playerBuilt) {
            resume();
        } else {
            buildPlayer();
            resume();
        }
    }

    public final void setSource(Uri source) {
        // A null source or the current source is ignored, so repeated updates do not reload the
        // player.
        if (source == null) return;
        if (source.equals(this.source)) return;
        // The source is stored before forwarding, so a player built later receives it through
        // buildPlayer.
        this.source = source;

        if (playerBuilt) {
            player.setSource(source);
        }

        // With autoplay on, a new source starts playback and creates the player on first use.
        if (autoplay) {
            play();
        }
    }

    public final void setPoster(Uri url) {
        // A null URL is ignored. Any other URL starts a new asynchronous load, and the poster
        // shows whenever that load succeeds. It is hidden again only on a PLAY state.
        if (url == null) return;

        loadPoster(url.toString());
    }

    public final void setControlsListener(ControlsListener listener) {
        controlsListener = listener;
    }

    public final void setEventListener(VideoEventListener listener) {
        eventListener = listener;
    }

    public final void setLooping(boolean value) {
        // The value is stored first so a player built later uses it, and it is forwarded now when
        // a player exists.
        looping = value;
        if (player != null) {
            player.setLooping(value);
        }
    }

    public final void setMuted(boolean isMuted) {
        muted = isMuted;
        if (player != null) {
            player.setMuted(isMuted);
        }
    }

    public final void setAutoplay(boolean auto) {
        autoplay = auto;
        // Turning autoplay on starts playback right away. Turning it off does not pause.
        if (auto) {
            play();
        }
    }

    public final void setControlsVisible(boolean visible) {
        // The flag is kept so buildPlayer can re-run showControls with the same choice after the
        // player is created or rebuilt.
        controlsVisible = visible;
        showControls(visible);
    }

    public final void setRate(float rate) {
        // An unchanged rate is not forwarded to the player.
        if (this.rate == rate) {
            return;
        }

        this.rate = rate;
        if (player != null) {
            player.setRate(rate);
        }
    }

    public final void setInitialTime(int seekPositionVal) {
        initialTime = seekPositionVal;
        // Only positive positions are sought, and only once a player exists.
        if (initialTime > 0 && player != null) {
            seek(initialTime);
        }
    }

    // video contrl functions
    public final float getRate() {
        // Before a player exists, these getters return defaults: rate 1.0, state EMPTY, not
        // playing, 0 and -1.
        return player != null ? player.getRate() : 1.0f;
    }

    public void resume() {
        // Unlike play, this never builds a player. Before the first play, or after release, it
        // does nothing.
        if (player != null) {
            player.play();
        }
    }

    public final void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public final VideoPlayer.State getState() {
        return player != null ? player.getState() : VideoPlayer.State.EMPTY;
    }

    public final boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public final void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public final void seek(int position) {
        // Position in milliseconds. Unlike setInitialTime, nothing is remembered when no player
        // exists.
        if (player != null) {
            player.seekTo(position);
        }
    }

    public final int getPosition() {
        return player != null ? player.getPosition() : 0;
    }

    public final int getDuration() {
        return player != null ? player.getDuration() : -1;
    }

    /**
     * Releases and detaches the player. Later control calls are no-ops until play builds a new
     * one.
     */
    public final void release() {
        if (player != null) {
            player.release();
            // The player's view is detached but the source, settings, poster and controls stay, so
            // play rebuilds a player in the same configuration.
            removeView(player);
            player = null;
            playerBuilt = false;
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        // Only the controls reflect the mode. If showControls has never run, the call has no
        // effect.
        if (controls != null) {
            controls.setFullScreen(fullScreen);
        }
    }

}
