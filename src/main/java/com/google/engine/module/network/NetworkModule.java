package com.google.engine.module.network;

import com.google.engine.ComponentContext;
import com.google.engine.module.ModuleBase;

/**
 * $network: a module with no calls yet; a call on it is reported.
 */
public class NetworkModule extends ModuleBase<NetworkModule> {

    public NetworkModule(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "$network";
    }
}
