package com.google.engine.module;

import com.google.a.registry.AbstractOperator;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.binding.EventContext;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * A module: an operator of a type that makes no view ($graphics, $imagebitmap). Its objects are
 * kept by id as views are, and a call that it does not know is reported.
 */
public abstract class ModuleBase<T> extends AbstractOperator<T> {
    private final ComponentContext host;

    public ModuleBase(ComponentContext host) {
        this.host = host;
    }

    public final ComponentContext getHost() {
        return host;
    }

    /**
     * The object stored under the id, when it is of the class.
     */
    public final <E> E findObject(String id, Class<E> cls) {
        return host.getViewTree().get(id, cls);
    }

    /**
     * A module without objects of its own is its own object.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T create(String id, PropertyReader properties) {
        return (T) this;
    }

    @Override
    public Object loadValue(T obj, String name, PropertyReader properties, EventContext context) {
        host.getTargetListener().addListener(ErrorInfo.of(getType() + " has no call " + name));
        return null;
    }
}
