/*
 * Converts loosely typed style values to Integer.
 */
package com.google.style.css;

/**
 * Value conversions for style values.
 */
public class TypeUtils {

    /**
     * A number, or text holding one ("2", "2.5" gives 2); null otherwise.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            // Text is read as a double and then cast. So "2.9" gives 2, "-2.9" gives -2, "1e3"
            // gives 1000, and a number too large is clamped to Integer.MAX_VALUE.
            return value == null ? null : Integer.valueOf((int) Double.parseDouble(value.toString().trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
