package com.google.a.registry;

import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;

/**
 * Creates objects of one registered type and forwards property, value and
 * event calls to them.
 */
public interface TypeOperator<T> {

    /**
     * Applies the given properties to an object.
     *
     * @param obj            The object to attach the properties to
     * @param propertyReader the properties to apply
     */
    public void onAttach(T obj, PropertyReader propertyReader);

    /**
     * Releases an object before it is removed.
     *
     * @param obj The object to release
     */
    public void release(T obj);

    /**
     * Called after a newly created object has been stored under its id.
     *
     * @param id  The id associated with the object
     * @param obj The object
     */
    public void register(String id, T obj);

    /**
     * Creates an object of the supported type.
     *
     * @param id             The id to associate with the object
     * @param creationHelper PropertyReader to access the object properties
     * @return the new object, or null if none was created
     */
    public T create(String id, PropertyReader creationHelper);

    /**
     * @return The handler for the object, or null if this type does not
     * support handlers
     */
    public ObjectHandler<T> getHandler(T obj);

    /**
     * @return the type name this operator is registered under
     */
    public String getType();

    /**
     * Handles a named call with its parameters, and the result is returned to the caller of
     * OperatorDispatcher.loadValue. The id argument carries the call name, not the object id.
     */
    public Object loadValue(T obj, String id, PropertyReader eventHelper,
                            EventContext eventContext);

    /**
     * @param obj          The object to obtain the property from
     * @param propertyName The property name to obtain
     * @return The value of the property
     */
    public Object getValue(T obj, String propertyName);

    /**
     * Sent when an event of an object is enabled or disabled.
     *
     * @param id      The id of the object
     * @param obj     The object
     * @param propId  The event that changed
     * @param enabled whether the event is now enabled
     */
    public void onUpdate(String id, T obj, String propId, boolean enabled);
}
