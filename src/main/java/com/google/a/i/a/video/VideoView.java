/*
 * Wraps one VideoPlayerView and acts as both its event listener and its controls listener. Player
 * callbacks become named page events, and only the names switched on through setEventEnabled are
 * emitted, through the emitter the view tree holds for this view. A play press toggles play and
 * pause. A full-screen press moves the player view between this view and the host's page container
 * and changes the activity's requested orientation. The public setters and getters forward to the
 * player view, and the getters turn milliseconds into seconds.
 */
package com.google.a.i.a.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.a.view.ActivityResultListener;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.EventPayload;
import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerView;

import java.util.HashSet;
import java.util.Set;

/**
 * The video element: its player view, the events of the player that the page enabled, full
 * screen, and a pause while the page is hidden.
 */
public class VideoView extends ContainerView implements VideoEventListener, ControlsListener, ActivityResultListener {
    /**
     * The single player view. During full screen it is a child of the host container instead of
     * this view.
     */
    private final VideoPlayerView player;
    /**
     * Names of the events the page asked for. Adding a name twice or removing an absent name has
     * no further effect.
     */
    private final Set<String> events = new HashSet<>();
    /**
     * Guards both directions, so a repeated request or exit is a no-op.
     */
    private boolean fullScreen;

    public VideoView(ComponentContext host) {
        super(host);
        player = new VideoPlayerView(host);
        // Registering this view as the controls listener replaces the player view's default
        // play-only handling with the play and pause toggle below.
        player.setEventListener(this);
        player.setControlsListener(this);
        getChildParams(player).setWidthText("100%");
        getChildParams(player).setHeightText("100%");
        addView(player);
    }

    public void setEventEnabled(String event, boolean enabled) {
        if (enabled) {
            events.add(event);
        } else {
            events.remove(event);
        }
    }

    private void emit(String event, EventPayload payload) {
        // The emitter is looked up on every emit. If the view is not in the tree, or the event is
        // not enabled, nothing is sent.
        EventEmitter emitter = getHostContext().getViewTree().getInfoFor(this);
        if (events.contains(event) && emitter != null) {
            emitter.emit(event, payload);
        }
    }

    private static EventPayload detail(String key, Object value, String key2, Object value2) {
        EventPayload payload = new EventPayload();
        payload.putDetail(key, value);
        // The second pair is optional. With key2 null, only the first detail is set.
        if (key2 != null) {
            payload.putDetail(key2, value2);
        }
        return payload;
    }

    @Override
    public void onPlay() {
        emit("play", null);
    }

    @Override
    public void onPause() {
        emit("pause", null);
    }

    @Override
    public void onEnded() {
        emit("ended", null);
    }

    @Override
    public void onWaiting() {
        emit("waiting", null);
    }

    @Override
    public void onError() {
        emit("error", null);
    }

    @Override
    public void onLoadedMetadata(int duration) {
        // The duration arrives already in whole seconds from the player view.
        emit("loadedmetadata", detail("duration", duration, null, null));
    }

    @Override
    public void onTimeUpdate(int position, int buffered, int duration) {
        // Position arrives in milliseconds and becomes fractional seconds, for example 1500
        // becomes 1.5. Duration is already whole seconds, and buffered is not sent.
        emit("timeupdate", detail("currentTime", position / 1000f, "duration", duration));
    }

    @Override
    public void onProgress(int duration, int buffered) {
        // Both values were already converted to whole seconds by the player view.
        emit("progress", detail("buffered", buffered, "duration", duration));
    }

    @Override
    public void onPlayPressed() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
    }

    @Override
    public void onFullScreenPressed(boolean exit) {
        // True means the user is leaving full screen. False enters it in the default full-screen
        // orientation.
        if (exit) {
            exitFullScreen();
        } else {
            requestFullScreen(VideoPlayerView.FULL_SCREEN_ORIENTATION);
        }
    }

    /**
     * The player leaves this view for the whole page, in the screen orientation given.
     */
    public void requestFullScreen(int orientation) {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        Activity activity = activity(getContext());
        if (activity != null) {
            // The orientation is requested only when the context unwraps to an Activity. The move
            // into the container happens either way.
            activity.setRequestedOrientation(orientation);
        }
        removeView(player);
        // MATCH_PARENT makes the player fill the host container, which is what gives the
        // full-screen effect.
        getHostContext().getContainer().addView(player,
                new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setFullScreen(true);
    }

    public void exitFullScreen() {
        if (!fullScreen) {
            return;
        }
        fullScreen = false;
        Activity activity = activity(getContext());
        if (activity != null) {
            // UNSPECIFIED hands the orientation choice back to the system.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        ((ViewGroup) player.getParent()).removeView(player);
        addView(player);
        player.setFullScreen(false);
    }

    private static Activity activity(Context context) {
        // Follows the wrapper chain until an Activity is reached. Any non-wrapper context that is
        // not an Activity gives null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * 2, the page going to the background, pauses the video.
     */
    @Override
    public void onActivityResult(int state, Intent intent) {
        if (state == 2) {
            player.pause();
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void play() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    /** position in ms. */
    public void seek(int position) {
        player.seek(position);
    }

    public void release() {
        // Full screen is left first so the player view is back inside this view before its inner
        // player is released.
        exitFullScreen();
        player.release();
    }

    public void setSource(Uri source) {
        player.setSource(source);
    }

    public void setPoster(Uri poster) {
        player.setPoster(poster);
    }

    public void setRate(float rate) {
        player.setRate(rate);
    }

    public void setAutoplay(boolean autoplay) {
        player.setAutoplay(autoplay);
    }

    public void setMuted(boolean muted) {
        player.setMuted(muted);
    }

    public void setLooping(boolean loop) {
        player.setLooping(loop);
    }

    public void setControlsVisible(boolean visible) {
        player.setControlsVisible(visible);
    }

    /** position in ms; sought now or when the player starts. */
    public void setInitialTime(int position) {
        player.setInitialTime(position);
    }

    public float getRate() {
        return player.getRate();
    }

    /** In s. */
    public float getCurrentTime() {
        return player.getPosition() / 1000f;
    }

    /** In s; -1 before the source is read. */
    public float getDuration() {
        int duration = player.getDuration();
        // For example, 90500 becomes 90.5. A negative value, which is what the player view reports
        // with no player, stays -1.
        return duration < 0 ? -1 : duration / 1000f;
    }

    public VideoPlayer.State getState() {
        return player.getState();
    }
}
