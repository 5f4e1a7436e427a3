/*
 * Applies slider attributes to a SliderView: onAttach walks every key it is given, and
 * applyAttribute sends each known one to a setter, ignoring unknown keys. Empty color strings are
 * skipped. Colors are parsed with fallbacks equal to the defaults SliderView sets up. Both
 * camelCase and hyphenated spellings are accepted for block size and block color.
 */
package com.google.a.i.a.slider;

import android.graphics.Color;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;

public class SliderPropertyMapper extends ViewPropertyReader<SliderView> {
    public SliderPropertyMapper(ComponentContext host) {
        super(host);
    }

    private static int parseColor(String color, int defaultColor) {
        return ColorUtil.parseColorWithFallback(color, defaultColor);
    }

    private void applyActiveColor(SliderView slider, PropertyReader props) {
        String colorName = props.getString("activeColor");
        if (CssParser.isEmpty(colorName)) {
            return;
        }
        slider.setProgressColor(parseColor(colorName, -16749569));
    }

    private void applyStep(SliderView slider, PropertyReader props) {
        Integer step = props.getInteger("step");
        if (step != null) {
            // The value moves in steps from min.
            slider.setStep(step);
        }

    }

    private void applyBackgroundColor(SliderView slider, PropertyReader props) {
        String colorName = props.getString("backgroundColor");
        if (CssParser.isEmpty(colorName)) {
            return;
        }
        slider.setTrackBackgroundColor(parseColor(colorName, -1315861));
    }

    private void applyBlockColor(SliderView slider, PropertyReader props) {
        // When both spellings are present the camelCase one wins, so either key applies the same
        // value.
        String colorName = props.getString(props.hasProperty("blockColor") ? "blockColor" : "block-color");
        if (CssParser.isEmpty(colorName)) {
            return;
        }
        slider.setThumbColor(parseColor(colorName, Color.WHITE));
    }

    private void applyBlockSize(SliderView slider, PropertyReader props) {
        int blockSize = getIntAttribute(props, props.hasProperty("blockSize") ? "blockSize" : "block-size");
        // A size of zero or below leaves the thumb at its current size.
        if (blockSize > 0) {
            slider.setThumbSize(blockSize);
        }
    }

    private void applyMax(SliderView slider, PropertyReader props) {
        Integer max = props.getInteger("max");
        if (max != null) {
            // The new max is counted in whole steps from min, so a span not divisible by the step
            // is rounded down.
            slider.setMax(max);
        }

    }

    private void applyMin(SliderView slider, PropertyReader props) {
        Integer min = props.getInteger("min");
        if (min != null) {
            // setMin keeps the current value and max and shifts the bar's range; see SliderView.
            slider.setMin(min);
        }

    }

    private void applyValue(SliderView slider, PropertyReader props) {
        Integer value = props.getInteger("value");
        if (value != null) {
            slider.setProgress(value);
        }

    }

    @Override
    public void onAttach(SliderView slider, PropertyReader props) {
        // Keys are applied in the order keys() returns them, and each setter works from the
        // slider's current min, max and step. Because the bar clamps progress to its max, a value
        // above the old max that is set before max is cut down.
        for (String key : props.keys()) {
            this.applyAttribute(key, props, slider);
        }
    }

    protected void applyAttribute(String key, PropertyReader attributes, SliderView view) {
        switch (key) {
            case "min":
                this.applyMin(view, attributes);
                break;
            case "blockSize":
            case "block-size":
                this.applyBlockSize(view, attributes);
                break;
            case "max":
                this.applyMax(view, attributes);
                break;
            case "step":
                this.applyStep(view, attributes);
                break;
            case "value":
                this.applyValue(view, attributes);
                break;
            case "activeColor":
                this.applyActiveColor(view, attributes);
                break;
            case "blockColor":
            case "block-color":
                this.applyBlockColor(view, attributes);
                break;
            case "backgroundColor":
                this.applyBackgroundColor(view, attributes);
        }

    }
}
