package com.google.a.registry;

import com.google.engine.PropertyReader;

/**
 * {@link ObjectHandler} supplies property values for objects of a type; it is
 * obtained through {@link TypeOperator#getHandler(Object)}.
 */
public interface ObjectHandler<T> {

    /**
     * @param obj          the object associated with propertyName
     * @param propertyName the property to get the value of
     * @return the value, or null if the handler has none
     */
    public Object getValue(T obj, String propertyName);

    /**
     * @param component      the object to apply the properties to
     * @param propertyReader the properties to apply
     */
    public void onAttach(T component, PropertyReader propertyReader);
}
