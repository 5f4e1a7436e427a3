/*
 * Registers the "slider" component. It creates a SliderView wired to a SliderChangeListener and
 * turns change and changing subscriptions into flags on that listener. When a background color is
 * given, it runs the property mapper before the base attach.
 */
package com.google.a.i.a.slider;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.BaseViewComponent;
import com.google.a.registry.ObjectHandler;

public class SliderViewManager extends BaseViewComponent {
    private final SliderPropertyMapper mapper;

    public SliderViewManager(ComponentContext ctx) {
        super(ctx);
        this.mapper = new SliderPropertyMapper(ctx);
    }

    @Override
    public String getType() {
        return "slider";
    }

    @Override
    public ObjectHandler getHandler(Object view) {
        return this.getMapper((SliderView) view);
    }

    public SliderPropertyMapper getMapper(SliderView slider) {
        // The slider argument is ignored; all sliders share one mapper.
        return this.mapper;
    }

    @Override
    public void onAttach(View view, PropertyReader attributes) {
        this.applyAttributes((SliderView) view, attributes);
    }

    public void applyAttributes(SliderView view, PropertyReader attributes) {
        // Only when backgroundColor is present does the mapper run here, over every key; the key
        // is then removed so the base onAttach never receives it.
        if (attributes.hasProperty("backgroundColor")) {
            this.getMapper(view).onAttach(view, attributes);
            attributes.remove("backgroundColor");
        }

        super.onAttach(view, attributes);
    }

    protected void setEventEnabled(SliderView slider, String event, boolean enabled) {
        SliderChangeListener listener = slider.getChangeListener();
        // Other event names are ignored; nothing here forwards them to the base component.
        switch (event) {
            case "change":
                listener.setEmitOnStop(enabled);
                break;
            case "changing":
                listener.setEmitOnChanging(enabled);
        }
    }

    @Override
    public void onUpdate(String eventName, View view, String event, boolean enabled) {
        this.dispatchEvent(eventName, (SliderView) view, event, enabled);
    }

    public void dispatchEvent(String eventName, SliderView slider, String event, boolean enabled) {
        this.setEventEnabled(slider, event, enabled);
    }

    public SliderView newSliderView(PropertyReader props) {
        SliderView view = new SliderView(this.getContext());
        // setEventEnabled relies on this listener, read back through getChangeListener.
        view.setOnSeekBarChangeListener(new SliderChangeListener(this.getHost()));
        return view;
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        PropertyReader defaults = new PropertyReader();
        defaults.put("height", 31);
        defaults.put("width", 160);
        return defaults;
    }

    @Override
    public View createView(PropertyReader attributes) {
        return this.newSliderView(attributes);
    }
}
