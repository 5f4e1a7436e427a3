/*
 * A checked exception for attribute data that cannot be read. MarkupWriter also uses it to wrap
 * JSON failures.
 */
package com.google.analytics.data.error;

/**
 * Thrown for attribute data that cannot be read.
 */
public class AttributeException extends Exception {
    private static final long serialVersionUID = 1L;

    public AttributeException(String message) {
        super(message);
    }
}
