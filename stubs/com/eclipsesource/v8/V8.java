/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8;

import java.nio.ByteBuffer;

/** The runtime of a page. */
public class V8 {
    private static final Object UNDEFINED = new Object() {
        @Override
        public String toString() {
            return "undefined";
        }
    };

    /**
     * J2V8 gives a V8Object that stands for undefined; this stub gives a plain object.
     */
    public static Object getUndefined() {
        return UNDEFINED;
    }

    /** An ArrayBuffer of the page over the bytes of buffer. */
    public V8ArrayBuffer createArrayBuffer(ByteBuffer buffer) {
        return new V8ArrayBuffer(buffer);
    }
}
