/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8;

import java.nio.ByteBuffer;

/** A script ArrayBuffer over a byte buffer: reads and writes go to the buffer. */
public class V8ArrayBuffer {
    private final ByteBuffer buffer;

    public V8ArrayBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public V8ArrayBuffer put(byte value) {
        buffer.put(value);
        return this;
    }

    public V8ArrayBuffer get(byte[] destination) {
        buffer.get(destination);
        return this;
    }

    public byte get(int index) {
        return buffer.get(index);
    }

    public V8ArrayBuffer clear() {
        buffer.clear();
        return this;
    }

    public int remaining() {
        return buffer.remaining();
    }

    public int limit() {
        return buffer.limit();
    }

    /**
     * Empty here; in J2V8, close releases the buffer's handle in the runtime.
     */
    public void close() {
    }
}
