package com.google.engine.module.device;

import com.google.engine.ComponentContext;
import com.google.engine.module.ModuleBase;

/**
 * $device: a module with no calls yet; a call on it is reported.
 */
public class DeviceModule extends ModuleBase<DeviceModule> {

    public DeviceModule(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "$device";
    }
}
