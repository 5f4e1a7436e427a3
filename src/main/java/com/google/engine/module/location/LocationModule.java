package com.google.engine.module.location;

import com.google.engine.ComponentContext;
import com.google.engine.module.ModuleBase;

/**
 * $location: a module with no calls yet; a call on it is reported.
 */
public class LocationModule extends ModuleBase<LocationModule> {

    public LocationModule(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "$location";
    }
}
