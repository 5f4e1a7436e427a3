/*
 * Stand-in for the Base64 helper of the missing utility library (com.deepe).
 */
package com.deepe.common.util;

import android.util.Base64;

public class Base64Util {

    /** The bytes as Base64 text on one line. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
