package com.google.engine.ui.component.progress;

import android.widget.ToggleButton;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.widget.compound.CompoundButtonBinding;

/**
 * toggle-view: a framework ToggleButton, with checked and change as every compound button has.
 */
public class ToggleViewManager extends CompoundButtonBinding<ToggleButton> {

    public ToggleViewManager(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "toggle-view";
    }

    @Override
    public ToggleButton createButton(PropertyReader props) {
        return new ToggleButton(getContext());
    }
}
