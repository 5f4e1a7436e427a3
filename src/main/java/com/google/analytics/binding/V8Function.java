/*
 * Calls back into a script function with any number of arguments and returns whatever that
 * function gives back.
 */
package com.google.analytics.binding;

/**
 * A script function handed in with a call's arguments, called back with results.
 */
public interface V8Function {
    Object call(Object... arguments);
}
