/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8;

import java.util.List;

/** A script array. */
public class V8Array {
    private final List<Object> items;

    public V8Array(List<Object> items) {
        this.items = items;
    }

    public int length() {
        return items.size();
    }

    public List<Object> getItems() {
        return items;
    }

    public V8Array getArray(int index) {
        return (V8Array) items.get(index);
    }

    /**
     * Empty here; in J2V8, close releases the array's handle in the runtime.
     */
    public void close() {
    }
}
