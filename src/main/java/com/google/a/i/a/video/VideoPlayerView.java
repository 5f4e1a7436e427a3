package com.google.a.i.a.video;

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
    public static final int a = Build.VERSION.SDK_INT >= 18 ? 11 : 6;

    private ControlsListener p;

    private VideoPlayer d_5;
    private NetworkImageView e_3;

    private Uri f;

    private int k = 100;

    private boolean n;
    private VideoControls o_2;
    private VideoEventListener q;
    // property fields
    private boolean g = false;
    private boolean h = false;
    private boolean i = false;
    private boolean j = true;
    private float m = 1.0F;
    private int l;
    public VideoPlayerView(ComponentContext context) {
        super(context);

        A();
    }

    /**
     * The poster view is added at construction. It stays GONE until a poster image finishes
     * loading.
     */
    private void A() {
        e_3 = new NetworkImageView(getHostContext());
        e_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ChildLayoutParams posterLayout = getChildParams(e_3);
        posterLayout.setPosition(2);
        posterLayout.setWidthText("100%");
        posterLayout.setHeightText("100%");
        e_3.setVisibility(GONE);
        addView(e_3);
    }

    /**
     * Runs once, guarded by n. Stored settings and listeners are pushed before the player is
     * attached to the view.
     */
    private void B() {
        if (n) {
            return;
        }
        n = true;

        d_5 = new VideoPlayer(getContext());
        d_5.setLooping(h);
        d_5.setMuted(i);
        d_5.setVolume(k);
        d_5.setRate(Float.valueOf(m));
        d_5.setStateListener(this);
        d_5.setMetadataListener(this);
        d_5.setProgressListener(this);
        d_5.setSeekListener(this);

        ChildLayoutParams videoLayout = getChildParams(d_5);
        videoLayout.setPosition(2);
        videoLayout.setWidthText("100%");
        videoLayout.setHeightText("100%");
        // Index 0 puts the player behind the poster and the controls in child order.
        addView(d_5, 0);
        d_5.setZOrderOnTop(true);
        d_5.setZOrderMediaOverlay(true);

        // Earlier calls to f(boolean) could not link the controls to a player because none existed
        // yet, so the link is made here.
        f(j);

        // A source given before the player existed was only stored, because a(Uri) forwards only
        // once n is set.
        if (f != null) {
            d_5.setSource(f);
        }
        // A start time given before the player existed is sought now.
        if (l > 0) {
            d_5.seekTo(l);
        }
    }

    /**
     * The image loads asynchronously. The poster becomes visible only when the callback delivers a
     * drawable.
     */
    private void a(final String source) {
        LoadRequest request = LoadRequest.from(source);

        getHostContext().getLoader().load(request, new NullDrawableTarget() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                VideoPlayerView.this.e_3.setDrawable(drawable);
                VideoPlayerView.this.e_3.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * The controls view is built once and reused. Hiding removes it and unlinks it from the
     * player. Adding it with no player yet only changes the view tree, and B() makes the link
     * later.
     */
    private void f(boolean visible) {
        if (o_2 == null) {
            o_2 = new VideoControls(getContext());
            ChildLayoutParams controlsLayout = getChildParams(o_2);
            controlsLayout.setWidthText("100%");
            controlsLayout.setHeight(DensityUtil.dpToPxRounded(44));
            controlsLayout.setPosition(2);
            controlsLayout.setLeft(0);
            controlsLayout.setBottom(0);
        }

        VideoPlayer player = this.d_5;
        if (!visible) {
            removeView(o_2);
            player = this.d_5;

            if (player == null) {
                return;
            }

            player.setControls(null);
        } else {
            // The getParent check keeps the controls from being added twice while already shown.
            if (o_2.getParent() == null) {
                addView(o_2);
                o_2.setListener(this);
            }

            player = this.d_5;
            if (player == null) {
                return;
            }
            player.setControls(o_2);
        }
    }

    //===================== event listeners =============================
    @Override
    public void onPlayPressed() {
        // With no external listener, this event starts playback and creates the player if needed.
        if (p != null) {
            p.onPlayPressed();
        } else {
            // for default controls
            play();
        }
    }

    @Override
    public void onFullScreenPressed(boolean hidden) {
        if (p != null) {
            p.onFullScreenPressed(hidden);
        }
    }

    @Override
    public void onSeeked(int position) {
    }

    @Override
    public void onMetadata(int position) {
        if (q != null) {
            q.onLoadedMetadata(position / 1000);
        }
    }

    @Override
    public void onStateChanged(VideoPlayer.State state) {
        // The poster is hidden on the first PLAY state so the video shows through.
        if (state == VideoPlayer.State.PLAY && e_3.isShown()) {
            e_3.setVisibility(GONE);
        }

        if (q == null) {
            return;
        }

        switch (state) {
            case FAIL:
                q.onError();
                break;
            case STALE:
                q.onWaiting();
                break;
            case PLAY:
                q.onPlay();
                break;
            case PAUSE:
                q.onPause();
                break;
            case FINISH:
                q.onEnded();
                break;
        }
    }

    @Override
    public void onTimeUpdate(int position, int buffered, int duration) {
        if (q != null) {
            // Only duration is divided by 1000, with integer truncation, so 90500 becomes 90.
            q.onTimeUpdate(position, buffered, duration / 1000);
        }
    }

    @Override
    public void onProgress(int duration, int buffered, int percents) {
        if (q != null) {
            // Both values are divided by 1000 before forwarding, with truncation, so 1999 becomes
            // 1.
            duration /= 1000;
            buffered /= 1000;

            q.onProgress(duration, buffered);
        }
    }

    //==================== video config ==================================
    public final void play() {
        if (n) {
            resume();
        } else {
            B();
            resume();
        }
    }

    public final void setSource(Uri source) {
        // A null source or the current source is ignored, so repeated updates do not reload the
        // player.
        if (source == null) return;
        if (source.equals(f)) return;
        f = source;

        if (n) {
            d_5.setSource(source);
        }

        // With autoplay on, a new source starts playback and creates the player on first use.
        if (g) {
            play();
        }
    }

    public final void setPoster(Uri url) {
        if (url == null) return;

        a(url.toString());
    }

    public final void setControlsListener(ControlsListener listener) {
        p = listener;
    }

    public final void setEventListener(VideoEventListener listener) {
        q = listener;
    }

    public final void setLooping(boolean value) {
        h = value;
        if (d_5 != null) {
            d_5.setLooping(value);
        }
    }

    public final void setMuted(boolean isMuted) {
        i = isMuted;
        if (d_5 != null) {
            d_5.setMuted(isMuted);
        }
    }

    public final void setAutoplay(boolean auto) {
        g = auto;
        // Turning autoplay on starts playback right away. Turning it off does not pause.
        if (auto) {
            play();
        }
    }

    public final void setControlsVisible(boolean visible) {
        j = visible;
        f(visible);
    }

    public final void setRate(float rate) {
        // An unchanged rate is not forwarded to the player.
        if (m == rate) {
            return;
        }

        m = rate;
        if (d_5 != null) {
            d_5.setRate(Float.valueOf(rate));
        }
    }

    public final void setInitialTime(int seekPositionVal) {
        l = seekPositionVal;
        // Only positive positions are sought, and only once a player exists.
        if (l > 0 && d_5 != null) {
            seek(l);
        }
    }

    // video contrl functions
    public final float getRate() {
        // Before a player exists, these getters return defaults: rate 1.0, state EMPTY, not
        // playing, 0 and -1.
        return d_5 != null ? d_5.getRate() : 1.0f;
    }

    public void resume() {
        if (d_5 != null) {
            d_5.play();
        }
    }

    public final void stop() {
        if (d_5 != null) {
            d_5.stop();
        }
    }

    public final VideoPlayer.State getState() {
        return d_5 != null ? d_5.getState() : VideoPlayer.State.EMPTY;
    }

    public final boolean isPlaying() {
        return d_5 != null && d_5.isPlaying();
    }

    public final void pause() {
        if (d_5 != null) {
            d_5.pause();
        }
    }

    public final void seek(int position) {
        if (d_5 != null) {
            d_5.seekTo(position);
        }
    }

    public final int getPosition() {
        return d_5 != null ? d_5.getPosition() : 0;
    }

    public final int getDuration() {
        return d_5 != null ? d_5.getDuration() : -1;
    }

    /**
     * Releases and detaches the player. Later control calls are no-ops until play builds a new
     * one.
     */
    public final void release() {
        if (d_5 != null) {
            d_5.release();
            removeView(d_5);
            d_5 = null;
            n = false;
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        if (o_2 != null) {
            o_2.setFullScreen(fullScreen);
        }
    }

}
