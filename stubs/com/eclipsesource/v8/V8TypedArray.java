/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8;

/** A Uint8Array view of a whole ArrayBuffer. */
public class V8TypedArray {
    private final V8ArrayBuffer buffer;

    public V8TypedArray(V8ArrayBuffer buffer) {
        this.buffer = buffer;
    }

    public int length() {
        return buffer.limit();
    }

    public int getInteger(int index) {
        return buffer.get(index) & 0xff;
    }

    public V8ArrayBuffer getBuffer() {
        return buffer;
    }

    /**
     * Empty here; in J2V8, close releases the typed array's handle.
     */
    public void close() {
    }
}
