package com.google.engine.ui.component.switches;

import android.widget.Switch;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.widget.compound.CompoundButtonBinding;

/**
 * switch: a framework Switch, with checked and change as every compound button has.
 */
public class SwitchComponent extends CompoundButtonBinding<Switch> {

    public SwitchComponent(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "switch";
    }

    @Override
    public Switch createButton(PropertyReader props) {
        return new Switch(getContext());
    }
}
