/*
 * Stand-in for the string helpers of the missing utility library (com.deepe).
 */
package com.deepe.core.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
