/*
 * Registers the "button" component type. createView makes a ButtonView, and every view this
 * builder creates shares the one ButtonAttributes handler built in the constructor.
 * getDefaultAttributes supplies default padding, border, corner radius and background properties.
 */
package com.google.a.i.a.button;

import android.view.View;
import android.widget.Button;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;

public class ButtonBuilder<T extends Button> extends BaseViewComponent<T> {

    private final ButtonAttributes attributes;

    public ButtonBuilder(ComponentContext host) {
        super(host);
        attributes = new ButtonAttributes(host);
    }

    @Override
    public ObjectHandler getHandler(Object view) {
        return getHandler((T) view);
    }

    public ButtonAttributes getHandler(T node) {
        return attributes;
    }

    @Override
    public String getType() {
        return "button";
    }

    @Override
    public T createView(PropertyReader props) {
        return createButton(props);
    }

    public T createButton(PropertyReader props) {
        return (T) new ButtonView(getContext());
    }

    @Override
    public PropertyReader getDefaultAttributes() {
        // A new reader is built on each call, so changing the returned defaults does not affect
        // later calls.
        PropertyReader ph = new PropertyReader();
        ph.put("padding", "6px 20px");
        ph.put("border", "1px solid #dfdfdf");
        ph.put("borderRadius", "4px");
        ph.put("backgroundColor", "#f8f8f8");
        return ph;
    }
}
