/*
 * Holds an immutable error message with an optional cause. The two factory methods are the only
 * way to build one, and a null cause marks a message-only error.
 */
package com.google.analytics.binding;

/**
 * An error reported by a component, with its message and an optional cause.
 */
public class ErrorInfo {
    private final String message;
    private final Throwable cause;

    private ErrorInfo(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }

    public static ErrorInfo of(String message) {
        return new ErrorInfo(message, null);
    }

    public static ErrorInfo of(String message, Throwable cause) {
        return new ErrorInfo(message, cause);
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        // With a cause, the text is the message, a space and the cause's own toString; without
        // one, it is the message alone.
        return cause == null ? message : message + " " + cause;
    }
}
