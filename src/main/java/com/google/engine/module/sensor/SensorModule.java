package com.google.engine.module.sensor;

import com.google.engine.ComponentContext;
import com.google.engine.module.ModuleBase;

/**
 * $sensor: a module with no calls yet; a call on it is reported.
 */
public class SensorModule extends ModuleBase<SensorModule> {

    public SensorModule(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "$sensor";
    }
}
