/*
 * ObjectHandler that answers every property with null, so the dispatcher falls back to the
 * operator's value.
 */
package com.google.a.registry;

import com.google.engine.PropertyReader;

public class NullObjectHandler<T> implements ObjectHandler<T> {

    @Override
    public Object getValue(T obj, String propertyName) {
        return null;
    }

    @Override
    public void onAttach(T component, PropertyReader propertyReader) {
        // no-op
    }
}
