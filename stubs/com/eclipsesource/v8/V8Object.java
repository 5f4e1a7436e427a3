/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8;

import java.util.Map;

/** A script object: its properties by name. */
public class V8Object {
    private final Map<String, Object> properties;

    public V8Object(Map<String, Object> properties) {
        this.properties = properties;
    }

    public V8Array getArray(String key) {
        return (V8Array) properties.get(key);
    }

    /**
     * Empty here; in J2V8, close releases the object's handle in the runtime.
     */
    public void close() {
    }
}
