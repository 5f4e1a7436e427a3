package com.google.a.i.a.ac;

import android.view.View;

import com.google.analytics.binding.o;
import com.google.a.c_2;
import com.google.a.d_2;
import com.google.analytics.ui.e_2;

/**
 * Factory for the "video" component. It creates the view, routes commands and maps event names to
 * listener switches.
 */
public class g extends e_2 {
    private final f a;

    public g(d_2 context) {
        super(context);

        a = new f(context);
    }


    @Override
	public final Object c() {
        return com.google.a.i.c_2.a(b);
    }

    @Override
	public View a(c_2 reader) {
        return b(reader);
    }

    @Override
	public com.google.a.e.g a(Object view) {
        return a((d) view);
    }

    public f a(d view) {
        return a;
    }


    @Override
	public Object a(View component, String commandName, c_2 reader, o context) {
        return a((d) component, commandName, reader, context);
    }

    public Object a(d component, String commandName, c_2 properties, o context) {
        switch (commandName) {
            case "seek":
                // position must be present, because a missing value fails on intValue().
                component.c(properties.p("position").intValue());
                break;
            case "stop":
                component.k();
                break;
            case "requestFullScreen":
                component.d(c(properties));
                break;
            case "exitFullScreen":
                component.m();
                break;
            case "play":
                component.b();
                break;
            case "pause":
                component.d();
                break;
        }
        return null;
    }

    @Override
    public String a() {
        return "video";
    }

    @Override
	public void a(String modifier, View modifieeView, String eventType, boolean capturing) {
        d component = (d) modifieeView;
        a(modifier, component, eventType, capturing);
    }

    /**
     * Event types not listed here are passed to the parent handler.
     */
    public void a(String modifier, d component, String eventType, boolean capturing) {
        switch (eventType) {
            case "progress":
                component.k(capturing);
                return;
            case "loadedmetadata":
                component.l(capturing);
                return;
            case "play":
                component.e(capturing);
                return;
            case "ended":
                component.g(capturing);
                return;
            case "error":
                component.j(capturing);
                return;
            case "pause":
                component.f(capturing);
                return;
            case "waiting":
                component.i(capturing);
                return;
            case "timeupdate":
                component.h(capturing);
                return;
        }
        super.a(modifier, component, eventType, capturing);
    }


    public d b(c_2 reader) {
        d component = new d(e());
        e().a(component);
        return component;
    }


    @Override
	public void b(View component) {
        d mc = (d) component;
        b(mc);
    }

    /**
     * The component is unregistered from e() before its own j() and the parent cleanup run.
     */
    public void b(d component) {
        e().b(component);
        component.j();
        super.b(component);
    }

    /**
     * Maps a direction in degrees to an orientation constant. A missing direction, or any value
     * other than 0, 90 or -90, falls back to e.a.
     */
    private int c(c_2 properties) {
        Integer direction = properties.p("direction");
        if (direction == null) {
            return e.a;
        }

        if (direction == 0) {
            return 1; // ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else if (90 == direction) {
            return 0; // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (-90 == direction) {
            return 8; // ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
        }

        return e.a;
    }



    /**
     * Command names reported through c(). They match the cases handled in the command switch.
     */
    private static String[] b = {
        "play", "pause", "stop", "seek", "requestFullScreen", "exitFullScreen"
    };

}
