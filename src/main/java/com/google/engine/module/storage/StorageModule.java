package com.google.engine.module.storage;

import com.google.engine.ComponentContext;
import com.google.engine.module.ModuleBase;

/**
 * $storage: a module with no calls yet; a call on it is reported.
 */
public class StorageModule extends ModuleBase<StorageModule> {

    public StorageModule(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "$storage";
    }
}
