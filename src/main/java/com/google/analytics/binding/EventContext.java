package com.google.analytics.binding;

/**
 * The calling context of a named call (OperatorDispatcher.loadValue); the script runtime hands it
 * in.
 */
public interface EventContext {
}
