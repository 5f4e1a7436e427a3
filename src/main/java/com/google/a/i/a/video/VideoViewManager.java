/*
 * Serves the "video" component type. createView builds a VideoView and subscribes it to host
 * activity results, loadValue routes named commands to it, onUpdate switches its media events on
 * or off, and release unsubscribes it and tears it down. One VideoAttributes instance, built in
 * the constructor, answers as the property handler for every view. The commands array is what
 * getBridgeObject reports to the script side.
 */
package com.google.a.i.a.video;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.google.a.registry.ObjectHandler;
import com.google.analytics.binding.EventContext;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * Factory for the "video" component. It creates the view, routes commands and maps event names to
 * listener switches.
 */
public class VideoViewManager extends BaseViewComponent {
    /**
     * Shared by all views of this type, not created per view.
     */
    private final VideoAttributes attributes;

    public VideoViewManager(ComponentContext context) {
        super(context);

        attributes = new VideoAttributes(context);
    }


    @Override
	public final Object getBridgeObject() {
        return ViewBuilder.buildBridgeObject(commands);
    }

    @Override
	public View createView(PropertyReader reader) {
        return createVideoView(reader);
    }

    @Override
	public ObjectHandler getHandler(Object view) {
        return getAttributes((VideoView) view);
    }

    public VideoAttributes getAttributes(VideoView view) {
        // The same shared instance is returned whatever view is passed.
        return attributes;
    }


    @Override
	public Object loadValue(View component, String commandName, PropertyReader reader, EventContext context) {
        return invoke((VideoView) component, commandName, reader, context);
    }

    /**
     * Unknown command names fall through the switch and do nothing. The result is always null.
     */
    public Object invoke(VideoView component, String commandName, PropertyReader properties, EventContext context) {
        switch (commandName) {
            case "seek":
                // position must be present, because a missing value fails on intValue(). It is in
                // seconds, and the player seeks in milliseconds.
                component.seek(properties.getInteger("position").intValue() * 1000);
                break;
            case "stop":
                component.stop();
                break;
            case "requestFullScreen":
                // The direction property, if any, is mapped to an orientation constant before the
                // request.
                component.requestFullScreen(getOrientation(properties));
                break;
            case "exitFullScreen":
                component.exitFullScreen();
                break;
            case "play":
                component.play();
                break;
            case "pause":
                component.pause();
                break;
        }
        return null;
    }

    @Override
    public String getType() {
        return "video";
    }

    @Override
	public void onUpdate(String modifier, View modifieeView, String eventType, boolean capturing) {
        VideoView component = (VideoView) modifieeView;
        // The capturing flag is what switches the event on or off.
        setEventEnabled(modifier, component, eventType, capturing);
    }

    /**
     * Event types not listed here are passed to the parent handler.
     */
    public void setEventEnabled(String modifier, VideoView component, String eventType, boolean capturing) {
        switch (eventType) {
            case "progress":
            case "loadedmetadata":
            case "play":
            case "ended":
            case "error":
            case "pause":
            case "waiting":
            case "timeupdate":
                // Only these media events are tracked on the view itself. Returning here keeps
                // them away from the parent handler.
                component.setEventEnabled(eventType, capturing);
                return;
        }
        super.onUpdate(modifier, component, eventType, capturing);
    }


    public VideoView createVideoView(PropertyReader reader) {
        VideoView component = new VideoView(getHost());
        // The subscription lets onActivityResult receive the host's visibility signals. destroy
        // must undo it.
        getHost().addActivityResultListener(component);
        return component;
    }


    @Override
	public void release(View component) {
        destroy((VideoView) component);
    }

    /**
     * The component is unregistered from the host before its own release and the parent cleanup
     * run.
     */
    public void destroy(VideoView component) {
        // Unsubscribing first stops a late visibility signal from pausing a view that is already
        // released.
        getHost().removeActivityResultListener(component);
        component.release();
        super.release(component);
    }

    /**
     * Maps a direction in degrees to an orientation constant. A missing direction, or any value
     * other than 0, 90 or -90, falls back to VideoPlayerView.FULL_SCREEN_ORIENTATION.
     */
    private int getOrientation(PropertyReader properties) {
        Integer direction = properties.getInteger("direction");
        if (direction == null) {
            return VideoPlayerView.FULL_SCREEN_ORIENTATION;
        }

        // For example, 90 gives LANDSCAPE, -90 gives REVERSE_LANDSCAPE, and 180 falls through to
        // the default.
        if (direction == 0) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (90 == direction) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (-90 == direction) {
            return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }

        return VideoPlayerView.FULL_SCREEN_ORIENTATION;
    }



    /**
     * Command names reported through getBridgeObject. They match the cases handled in the command
     * switch.
     */
    private static String[] commands = {
        "play", "pause", "stop", "seek", "requestFullScreen", "exitFullScreen"
    };

}
