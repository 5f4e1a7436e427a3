/*
 * Relays SeekBar callbacks as slider events carrying the slider's stepped value. "changing" fires
 * while the user drags and "change" when the touch ends, each only while its flag, set through
 * SliderViewManager, is on.
 */
package com.google.a.i.a.slider;

import android.widget.SeekBar;

import com.google.engine.ComponentContext;
import com.google.analytics.ui.events.EventPayload;

public class SliderChangeListener implements SeekBar.OnSeekBarChangeListener {

    private ComponentContext host;
    private boolean emitOnStop;
    private boolean emitOnChanging;

    public SliderChangeListener(ComponentContext host) {
        this.host = host;
    }

    public void setEmitOnStop(boolean emitOnStop) {
        this.emitOnStop = emitOnStop;
    }

    public void setEmitOnChanging(boolean emitOnChanging) {
        this.emitOnChanging = emitOnChanging;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser keeps progress set from code, such as setProgress calls, from emitting
        // changing.
        if (this.emitOnChanging && fromUser) {
            EventPayload payload = new EventPayload();
            payload.putDetail("value", ((SliderView) seekBar).getValue());
            // The emitter is looked up on every event rather than kept.
            this.host.getViewTree().getInfoFor(seekBar).emit("changing", payload);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.emitOnStop) {
            EventPayload payload = new EventPayload();
            payload.putDetail("value", ((SliderView) seekBar).getValue());
            this.host.getViewTree().getInfoFor(seekBar).emit("change", payload);
        }

    }
}
