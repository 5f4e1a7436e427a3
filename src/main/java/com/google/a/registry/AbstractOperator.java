package com.google.a.registry;

import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;

/**
 * {@link AbstractOperator} provides a default do-nothing implementation for
 * all {@link TypeOperator} methods except creation and type lookup.
 */
public abstract class AbstractOperator<T> implements TypeOperator<T> {

    /**
     * A null handler makes OperatorDispatcher.getValue ask the operator's getValue directly.
     */
    @Override
    public ObjectHandler<T> getHandler(T obj) {
        // Do nothing.
        return null;
    }

    @Override
    public Object getValue(T obj, String propertyName) {
        // Do nothing.
        return null;
    }

    @Override
    public Object loadValue(T obj, String id, PropertyReader eventHelper,
                            EventContext eventContext) {
        // Do nothing.
        return null;
    }

    @Override
    public void onAttach(T obj, PropertyReader propertyReader) {
        // Do nothing.
    }

    @Override
    public void register(String id, T obj) {
        // Do nothing.
    }

    @Override
    public void onUpdate(String id, T obj, String propId, boolean enabled) {
        // Do nothing.
    }

    @Override
    public void release(T obj) {
        // Do nothing.
    }
}
