/*
 * The page-side calls: send an event with a payload, read the runtime's Settings, and ask whether
 * the runtime is ready.
 */
package com.google.analytics.binding;

/**
 * The page's side of the script runtime: page events such as onShow and onHide go out through
 * dispatch.
 */
public interface PageEvents {
    void dispatch(String event, Object payload);

    Settings getSettings();

    boolean isReady();
}
