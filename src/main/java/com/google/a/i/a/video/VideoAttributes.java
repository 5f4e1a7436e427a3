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

        switch (keyName) {
            case "speed":
                result = a(component);
                break;
            case "currentTime":
                result = c(component);
                break;
            case "duration":
                result = d(component);
                break;
            case "state":
                result = b(component);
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
            a(k, reader, component);
        }
    }

    protected void a(String property, PropertyReader reader, VideoView component) {
        switch (property) {
            case "src": // stringlike (URI)
                d(component, reader);
                break;
            case "poster": // stringlike (URI)
                e(component, reader);
                break;
            case "playbackRate": // float
                j(component, reader);
                break;
            case "autoplay": // Boolean
                b(component, reader);
                break;
            case "muted": // Boolean
                g(component, reader);
                break;
            case "loop": // Boolean
                f(component, reader);
                break;
            case "controls": // Boolean
                c(component, reader);
                break;
            case "currentTime": // number
                h(component, reader);
                break;
            case "initial-time": // number
                i(component, reader);
                break;
            default:
                break;
        }
    }

    private Object c(VideoView component) {
        return component.getCurrentTime();
    }

    private Object d(VideoView component) {
        return component.getDuration();
    }

    private Object b(VideoView component) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so PLAY becomes "play".
        return component.getState().name().toLowerCase(Locale.ROOT);
    }


    private Object a(VideoView component) {
        return component.getRate();
    }

    /**
     * The value is multiplied by 1000 before it is passed on, so 5 becomes 5000. This int product
     * overflows for values above 2147483.
     */
    private void h(VideoView component, PropertyReader reader) {
        Integer value = reader.getInteger("currentTime");
        if (value != null) {
            component.seek(value * 1000);
        }
    }

    /**
     * Same scaling as currentTime, so 3 becomes 3000.
     */
    private void i(VideoView component, PropertyReader reader) {
        Integer value = reader.getInteger("initial-time");
        if (value != null) {
            component.setInitialTime(value * 1000);
        }
    }

    private void c(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("controls");
        if (value != null) {
            component.setControlsVisible(value);
        }
    }

    private void g(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("muted");
        if (value != null) {
            component.setMuted(value);
        }
    }

    private void f(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("loop");
        if (value != null) {
            component.setLooping(value);
        }
    }

    private void b(VideoView component, PropertyReader reader) {
        Boolean value = reader.getBoolean("autoplay");
        if (value != null) {
            component.setAutoplay(value);
        }
    }

    private void j(VideoView component, PropertyReader reader) {
        Float value = reader.getFloat("playbackRate");
        if(value != null) {
            component.setRate(value);
        }
    }

    /**
     * Acts only when the key is present. An empty value, or a binding attribute, is passed on as
     * null.
     */
    private void e(VideoView component, PropertyReader reader) {
        if (reader.hasProperty("poster")) {
            String value = reader.getString("poster");

            component.setPoster(!StringUtil.isEmpty((CharSequence) value) && !ViewBuilder.isBindingAttribute(value) ? c(value)
                    : null);
        }
    }

    /**
     * Same rule as poster: a present but empty or binding src is passed on as null.
     */
    private void d(VideoView component, PropertyReader reader) {
        if (reader.hasProperty("src")) {
            String value = reader.getString("src");

            component.setSource(!StringUtil.isEmpty((CharSequence) value) && !ViewBuilder.isBindingAttribute(value) ? c(value)
                    : null);
        }
    }

    /**
     * Relative URIs are resolved through the resource cache so they become absolute before
     * reaching the view.
     */
    private Uri c(String str) {
        Uri uri = Uri.parse(str);
        if (uri.isRelative()) {
            uri = Uri.parse(getHost().getResourceCache().resolve(str));
        }

        return uri;
    }

}
