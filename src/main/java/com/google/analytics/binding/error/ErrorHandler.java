/*
 * A single callback receives every host-bound event as a context, a type string, a name string and
 * integer flags.
 */
package com.google.analytics.binding.error;

/**
 * Receives what the engine sends to its host: events, page events, scripts and errors.
 */
public interface ErrorHandler {
    void onEvent(ErrorContext context, String type, String name, int flags);
}
