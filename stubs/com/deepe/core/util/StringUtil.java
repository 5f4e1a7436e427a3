/*
 * Stand-in for the string helpers of the missing utility library (com.deepe).
 */
package com.deepe.core.util;

public class StringUtil {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** The same number for the same text, as long as the app runs. */
    public static int hash(String text) {
        return text.hashCode();
    }
}
