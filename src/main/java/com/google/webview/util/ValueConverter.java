/*
 * Converts script values to Boolean.
 */
package com.google.webview.util;

/**
 * Conversions of script values.
 */
public class ValueConverter {

    /**
     * A boolean, "true" or "false", or a number (non-zero is true); null for anything else.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number is true, so 0 and -0.0 give false while 2 and NaN give true.
            return ((Number) value).doubleValue() != 0;
        }
        // Only the exact lower-case strings match; "TRUE" or " true" gives null.
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.valueOf((String) value);
        }
        return null;
    }
}
