/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8ArrayBuffer;

/** An ArrayBuffer handed to Java in a call's arguments. */
public class ArrayBuffer {
    private final V8ArrayBuffer buffer;

    public ArrayBuffer(V8ArrayBuffer buffer) {
        this.buffer = buffer;
    }

    public V8ArrayBuffer getV8ArrayBuffer() {
        return buffer;
    }
}
