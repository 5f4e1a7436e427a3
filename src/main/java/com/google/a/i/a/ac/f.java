package com.google.a.i.a.ac;

import android.net.Uri;

import java.util.Locale;

import com.deepe.core.util.StringUtil;
import com.google.a.c_2;
import com.google.analytics.ui.d_2;

/**
 * Property adapter for d. It reads speed, currentTime, duration and state, and writes the
 * properties listed below.
 */
public class f extends d_2<d> {
    public f(com.google.a.d_2 ctx) {
        super(ctx);
    }

    @Override
    public Object a(d component, String keyName) {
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
                result = super.a(component, keyName);
                break;
        }

        return result;
    }

    @Override
    public void a(d component, c_2 reader) {
        // Every key the reader reports is applied in its order. Unknown keys are ignored.
        for (String k : reader.i()) {
            a(k, reader, component);
        }
    }

    protected void a(String property, c_2 reader, d component) {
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

    private Object c(d component) {
        return component.h();
    }

    private Object d(d component) {
        return component.g();
    }

    private Object b(d component) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so PLAY becomes "play".
        return component.f().name().toLowerCase(Locale.ROOT);
    }


    private Object a(d component) {
        return component.e();
    }

    /**
     * The value is multiplied by 1000 before it is passed on, so 5 becomes 5000. This int product
     * overflows for values above 2147483.
     */
    private void h(d component, c_2 reader) {
        Integer value = reader.p("currentTime");
        if (value != null) {
            component.b(value * 1000);
        }
    }

    /**
     * Same scaling as currentTime, so 3 becomes 3000.
     */
    private void i(d component, c_2 reader) {
        Integer value = reader.p("initial-time");
        if (value != null) {
            component.a(value * 1000);
        }
    }

    private void c(d component, c_2 reader) {
        Boolean value = reader.n("controls");
        if (value != null) {
            component.b(value);
        }
    }

    private void g(d component, c_2 reader) {
        Boolean value = reader.n("muted");
        if (value != null) {
            component.d(value);
        }
    }

    private void f(d component, c_2 reader) {
        Boolean value = reader.n("loop");
        if (value != null) {
            component.c(value);
        }
    }

    private void b(d component, c_2 reader) {
        Boolean value = reader.n("autoplay");
        if (value != null) {
            component.a(value);
        }
    }

    private void j(d component, c_2 reader) {
        Float value = reader.o("playbackRate");
        if(value != null) {
            component.a(value);
        }
    }

    /**
     * Acts only when the key is present. An empty value, or one flagged by c_2.a, is passed on as
     * null.
     */
    private void e(d component, c_2 reader) {
        if (reader.l("poster")) {
            String value = reader.r("poster");

            component.b(!StringUtil.isEmpty((CharSequence) value) && !com.google.a.i.c_2.a(value) ? c(value)
                    : null);
        }
    }

    /**
     * Same rule as poster: a present but empty or flagged src is passed on as null.
     */
    private void d(d component, c_2 reader) {
        if (reader.l("src")) {
            String value = reader.r("src");

            component.a(!StringUtil.isEmpty((CharSequence) value) && !com.google.a.i.c_2.a(value) ? c(value)
                    : null);
        }
    }

    /**
     * Relative URIs are resolved through a().r() so they become absolute before reaching the view.
     */
    private Uri c(String str) {
        Uri uri = Uri.parse(str);
        if (uri.isRelative()) {
            uri = Uri.parse(a().r().a(str));
        }

        return uri;
    }

}
