/*
 * Stand-in for the J2V8 API of the V8 script runtime (its served builds cannot load on this JVM):
 * only the members this engine calls. It runs no script.
 */
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8Array;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/** Script values as Java values. */
public class V8ObjectUtils {
    private static final Class<?>[] TYPES = {null, int.class, double.class, boolean.class, String.class};

    /**
     * The items of a script array as a Java array of the type (1 int, 2 double, 3 boolean, 4
     * String); result is reused when it is large enough.
     */
    public static Object getTypedArray(V8Array array, int type, Object result) {
        int length = array.length();
        Object typed = result != null && Array.getLength(result) >= length ? result : Array.newInstance(TYPES[type], length);
        for (int i = 0; i < length; i++) {
            Object item = array.getItems().get(i);
            if (type == 1) {
                Array.setInt(typed, i, ((Number) item).intValue());
            } else if (type == 2) {
                Array.setDouble(typed, i, ((Number) item).doubleValue());
            } else {
                Array.set(typed, i, item);
            }
        }
        return typed;
    }

    /** A script array as a list, its items converted the same way; other values as they are. */
    public static Object getValue(Object value) {
        if (value instanceof V8Array) {
            List<Object> list = new ArrayList<>();
            for (Object item : ((V8Array) value).getItems()) {
                list.add(getValue(item));
            }
            return list;
        }
        // J2V8 turns a V8Object into a Map; here every value but a V8Array comes back unchanged.
        return value;
    }
}
