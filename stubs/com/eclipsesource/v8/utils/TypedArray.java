/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8TypedArray;

/** A typed array handed to Java in a call's arguments. */
public class TypedArray {
    private final V8TypedArray array;

    public TypedArray(V8TypedArray array) {
        this.array = array;
    }

    public V8TypedArray getV8TypedArray() {
        return array;
    }
}
