package com.google.a.registry;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.binding.EventContext;
import com.google.analytics.binding.EventEmitter;

/**
 * {@link OperatorDispatcher} forwards calls on stored objects to the
 * {@link TypeOperator} registered for their type.
 */
public class OperatorDispatcher {

    /**
     * Used only to report unsupported types while the host is attached.
     */
    private final ComponentContext app;

    private final ObjectStore objects;

    private final OperatorRegistry registry;

    /**
     * Constructs an {@link OperatorDispatcher} for the given root context.
     *
     * @param app root container
     */
    public OperatorDispatcher(ComponentContext app) {
        this.app = app;
        this.registry = app.getRegistry();
        this.objects = app.getViewTree();
    }

    /**
     * Like getOperatorForId, but returns null instead of throwing, for callers that tolerate
     * unknown ids.
     */
    private TypeOperator findOperator(String id) {
        String type = objects.getType(id);
        if (type == null) {
            return null;
        }

        return getOperatorForType(type);
    }

    /**
     * Obtains a property on an object, asking the object's
     * {@link ObjectHandler} first and its operator second.
     */
    public final Object getValue(String id, String prop) {
        // Throws RuntimeException for an unknown id or an unregistered type.
        TypeOperator operator = getOperatorForId(id);
        Object obj = objects.getObject(id);
        ObjectHandler handler = operator.getHandler(obj);
        Object value = null;
        if (handler != null) {
            value = handler.getValue(obj, prop);
        }
        // The operator is asked only when there is no handler or the handler returns null. So a
        // handler cannot make a property read as null while the operator supplies a value.
        if (value == null) {
            value = operator.getValue(obj, prop);
        }

        return value;
    }

    /**
     * Creates an object of the given type and stores it under the given id.
     *
     * @param id    used for tracking the object
     * @param type  the type of object to use to delegate to
     * @param attrs arguments for initialization
     * @return the newly created {@link Object}, or null
     */
    public final Object create(String id, String type, Object attrs) {
        TypeOperator operator = getOperatorForType(type);
        // Unsupported types are reported only while the host is attached, and null is returned
        // either way.
        if (operator == null) {
            if (app.isEnabled()) {
                app.getTargetListener()
                    .removeListener(ErrorInfo.of("create type not suport: " + type));
            }

            return null;
        }

        PropertyReader propertyReader = PropertyReader.of(attrs);
        Object newObj = operator.create(id, propertyReader);
        // A null from create stores nothing. Otherwise the object is stored, then registered, then
        // attached, so register and onAttach already find it under its id.
        if (newObj != null) {
            objects.put(id, newObj, type);
            operator.register(id, newObj);
            // onAttach is skipped when there are no properties.
            if (!propertyReader.isEmpty()) {
                operator.onAttach(newObj, propertyReader);
            }
        }

        return newObj;
    }

    /**
     * Passes a named call with its values to the operator of the object.
     *
     * @param id        The identifier of the object to target
     * @param event     The name of the call
     * @param values    The parameters of the call
     * @param component The calling context
     * @return The operator's return value
     */
    public final Object loadValue(String id, String event, Object values, EventContext component) {
        PropertyReader eventHelper = PropertyReader.of(values);
        TypeOperator operator = getOperatorForId(id);
        return operator.loadValue(objects.getObject(id), event, eventHelper, component);
    }

    public final void onReset(Object attrs) {
    }

    /**
     * Releases and removes the object with the given id.
     *
     * @param id The id of the object to remove
     */
    public final void remove(String id) {
        // Unknown ids are silently ignored here, unlike the other calls, which throw.
        TypeOperator operator = findOperator(id);
        if (operator != null) {
            Object obj = objects.getObject(id);
            // Released while still stored, then removed from every index.
            operator.release(obj);
            objects.remove(id);
        }
    }

    /**
     * Applies the given properties to the object, if there are any, via
     * {@link TypeOperator#onAttach(Object, PropertyReader)}.
     *
     * @param id    The object id
     * @param attrs The properties to apply.
     */
    public final void update(String id, Object attrs) {
        PropertyReader propHelper = PropertyReader.of(attrs);
        // This lookup throws for an unknown id even when there are no properties to apply.
        TypeOperator operator = getOperatorForId(id);
        Object obj = objects.getObject(id);
        if (!propHelper.isEmpty()) {
            operator.onAttach(obj, propHelper);
        }
    }

    /**
     * Enables or disables the event {@code propId} on the object implied by
     * {@code id} and notifies its operator.
     *
     * @param id     object id
     * @param propId The event to enable or disable
     */
    public final void setFlag(String id, String propId, boolean enabled) {
        // This lookup throws for an unknown id, so the entry exists when getInfo runs below.
        TypeOperator operator = getOperatorForId(id);
        EventEmitter info = objects.getInfo(id);
        if (enabled) {
            info.enableEvent(propId);
        }

        // A disabled event is dropped after onUpdate, so the operator still sees which events
        // were on.
        operator.onUpdate(id, objects.getObject(id), propId, enabled);
        if (!enabled) {
            info.disableEvent(propId);
        }
    }

    /**
     * Fails loudly instead of returning null. The message says whether the id or its type was not
     * found.
     */
    TypeOperator getOperatorForId(String id) {
        String type = objects.getType(id);
        if (type == null) {
            throw new RuntimeException(
                "Could not find operator with id \"" + id + "\"");
        }

        TypeOperator operator = getOperatorForType(type);
        if (operator == null) {
            throw new RuntimeException(
                "Could not find operator for object type \"" + type + "\"");
        }

        return operator;
    }

    TypeOperator getOperatorForType(String type) {
        return registry.get(type);
    }
}
