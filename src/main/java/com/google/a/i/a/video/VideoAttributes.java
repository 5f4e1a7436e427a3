/*
 * Maps VideoView properties in both directions. getValue answers four readable keys and falls back
 * to ViewPropertyReader for the rest. onAttach walks every key a PropertyReader holds and
 * dispatches each through applyOption to a setter on the view. Each apply method reads its own key
 * again and skips a null value, so that view setting stays as it was. src and poster are the
 * exception: a present key always calls the setter, possibly with null. Relative URIs are resolved
 * through the host's resource cache.
 */
package com.google.a.i.a.video;

import android.net.Uri;

import com.deepe.core.util.StringUtil;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

import java.util.Locale;

/**
 * Property adapter for VideoView. It reads speed, currentTime, duration and state, and writes the
 * properties listed below.
 */
public class VideoAttributes extends ViewPropertyReader<VideoView> {
    public VideoAttributes(ComponentContext ctx) {
        super(ctx);
    }

    @Override
    public Object getValue(VideoView component, String keyName) {
        Object result;

        // A string switch compares with equals, so keys are case-sensitive, and a null keyName
        // throws NullPointerException.
        switch (keyName) {
            case "speed":
                result = getSpeed(component);
                break;
            case "currentTime":
                result = getCurrentTime(component);
                break;
            case "duration":
                result = getDuration(component);
                break;
            case "state":
                result = getState(component);
                break;
            default:
                result = super.getValue(component, keyName);
                break;
        }

        return result;
    }

    @Override
    public void onAttach(VideoView component, PropertyReader reader) {
        // Every key the reader reports is applied in its order. Unknown keys are ignored.
        for (String k : reader.keys()) {
            applyOption(k, reader, component);
        }
    }

    /**
     * A subclass can override this to handle more keys and call super for these ones.
     */
    protected void applyOption(String property, PropertyReader reader, VideoView component) {
        // The trailing comments name the type each key is read as.
        switch (property) {
            case "src": // stringlike (URI)
                applySource(component, reader);
                break;
            case "poster": // stringlike (URI)
                applyPoster(component, reader);
                break;
            case "playbackRate": // float
                applyPlaybackRate(component, reader);
                break;
            case "autoplay": // Boolean
                applyAutoplay(component, reader);
                break;
            case "muted": // Boolean
                applyMuted(component, reader);
                break;
            case "loop": // Boolean
                applyLoop(component, reader);
                break;
            case "controls": // Boolean
                applyControls(component, reader);
                break;
            case "currentTime": // number
                applyCurrentTime(component, reader);
                break;
            // initial-time can be written only; getValue has no case for it.
            case "initial-time": // number
                applyInitialTime(component, reader);
                break;
            default:
                break;
        }
    }

    private Object getCurrentTime(VideoView component) {
        return component.getCurrentTime();
    }

    private Object getDuration(VideoView component) {
        return component.getDuration();
    }

    private Object getState(VideoView component) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so PLAY becomes "play".
        return component.getState().name().toLowerCase(Locale.ROOT);
    }


    /**
     * speed returns the rate that playbackRate writes.
     */
    private Object getSpeed(VideoView component) {
        return component.getRate();
    }

    /**
     * The value is multiplied by 1000 before it is passed on, so 5 becomes 5000. This int product
     * overflows for values above 2147483.
     */
    private void applyCurrentTime(VideoView component, PropertyReader reader) {
        // A null from the reader skips the seek.
        Integer value = reader.getInteger("currentTime");
        if (value != null) {
            component.seek(value * 1000);
        }
    }

    /**
     * Same scaling as currentTime, so 3 becomes 3000.
     */
    private void applyInitialTime(VideoView component, PropertyReader reader) {
        Integer value = reader.getInteger("initial-time");
        if (value != null) {
            component.setInitialTime(value * 1000);
        }
    }

    private void applyControls(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("controls");
        // The Boolean is unboxed into the setter only after the null check, which avoids a
        // NullPointerException; the muted, loop and autoplay methods follow the same pattern.
        if (value != null) {
            component.setControlsVisible(value);
        }
    }

    private void applyMuted(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("muted");
        if (value != null) {
            component.setMuted(value);
        }
    }

    private void applyLoop(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("loop");
        if (value != null) {
            component.setLooping(value);
        }
    }

    private void applyAutoplay(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("autoplay");
        if (value != null) {
            component.setAutoplay(value);
        }
    }

    private void applyPlaybackRate(VideoView component, PropertyReader reader) {
        // The Float is unboxed into setRate only after the null check.
        Float value = reader.getFloat("playbackRate");
        if(value != null) {
            component.setRate(value);
        }
    }

    /**
     * Acts only when the key is present. An empty value, or a binding attribute, is passed on as
     * null.
     */
    private void applyPoster(VideoView component, PropertyReader reader) {
        if (reader.hasProperty("poster")) {
            String value = reader.getString("poster");

            // Example: "media/a.mp4" is resolved to an absolute URI, while an empty string reaches
            // setPoster as null.
            component.setPoster(!StringUtil.isEmpty(value) && !ViewBuilder.isBindingAttribute(value) ? resolveUri(value)
                    : null);
        }
    }

    /**
     * Same rule as poster: a present but empty or binding src is passed on as null.
     */
    private void applySource(VideoView component, PropertyReader reader) {
        if (reader.hasProperty("src")) {
            String value = reader.getString("src");

            component.setSource(!StringUtil.isEmpty(value) && !ViewBuilder.isBindingAttribute(value) ? resolveUri(value)
                    : null);
        }
    }

    /**
     * Relative URIs are resolved through the resource cache so they become absolute before
     * reaching the view.
     */
    private Uri resolveUri(String str) {
        Uri uri = Uri.parse(str);
        // A URI with a scheme, such as content or file, is absolute and returned as parsed. A bare
        // path such as media/a.mp4 has no scheme and is resolved.
        if (uri.isRelative()) {
            uri = Uri.parse(getHost().getResourceCache().resolve(str));
        }

        return uri;
    }

}
