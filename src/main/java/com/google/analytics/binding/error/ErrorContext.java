/*
 * Carries one immutable data object, possibly null, alongside an ErrorHandler event.
 */
package com.google.analytics.binding.error;

/**
 * The data that goes with an ErrorHandler event.
 */
public class ErrorContext {
    public final Object data;

    public ErrorContext(Object data) {
        this.data = data;
    }
}
