package com.google.analytics.binding;

/**
 * Settings of the script runtime, handed on by PageEvents.getSettings.
 */
public interface Settings {
}
