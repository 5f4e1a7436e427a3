/*
 * A horizontal bar of two text buttons that reports clicks to one ControlsListener. setPlaying and
 * setFullScreen keep the labels in step with the player. The full screen click passes the last
 * value given to setFullScreen, so the listener learns whether to leave or enter full screen.
 */
package com.google.a.i.a.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The controls of a video: a play / pause button and a full screen button on a dark bar.
 */
public class VideoControls extends LinearLayout {
    private final TextView play;
    private final TextView fullScreen;
    private ControlsListener listener;
    private boolean inFullScreen;

    public VideoControls(Context context) {
        super(context);
        // ARGB black at alpha 0x99, which is about 60 percent opaque.
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER_VERTICAL);
        play = button(context, "Play");
        play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before setListener has been called are dropped.
                if (listener != null) {
                    listener.onPlayPressed();
                }
            }
        });
        fullScreen = button(context, "Full screen");
        fullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFullScreenPressed(inFullScreen);
                }
            }
        });
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The padding is in pixels, not dp.
        button.setPadding(24, 0, 24, 0);
        // LinearLayout is horizontal by default, and buttons are added in creation order, so play
        // sits to the left of full screen.
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public void setListener(ControlsListener listener) {
        this.listener = listener;
    }

    public void setPlaying(boolean playing) {
        play.setText(playing ? "Pause" : "Play");
    }

    public void setFullScreen(boolean fullScreen) {
        inFullScreen = fullScreen;
        this.fullScreen.setText(fullScreen ? "Exit full screen" : "Full screen");
    }
}
