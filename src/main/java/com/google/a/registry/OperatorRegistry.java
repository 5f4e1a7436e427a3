package com.google.a.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link OperatorRegistry} maps type names ({@link TypeOperator#getType()})
 * to their {@link TypeOperator}.
 */
public class OperatorRegistry {

    /**
     * One operator per type name. get returns null for unknown types.
     */
    private final Map<String, TypeOperator<?>> operators;

    public OperatorRegistry() {
        this.operators = new HashMap<>();
    }

    public TypeOperator get(String type) {
        return operators.get(type);
    }

    public void register(String type, TypeOperator<?> module) {
        // Replaces any operator already registered under the same type.
        operators.put(type, module);
    }
}
