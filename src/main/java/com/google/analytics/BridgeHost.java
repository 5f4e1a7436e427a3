/*
 * Lets the bridge and the event emitters reach the owning host's state and send object events
 * outward without depending on a concrete host class. HostBridge answers these calls from its
 * container and from the adapter, listener and holder the host sets.
 */
package com.google.analytics;

import android.content.Context;
import android.view.ViewGroup;

import com.google.analytics.adapter.Preferences;
import com.google.analytics.binding.error.ErrorHandler;
import com.google.view.host.ValueHolder;

/**
 * What WebViewBridge and the event emitters need from the host that owns them.
 */
public interface BridgeHost {
    boolean isDestroyed();

    Preferences getPreferences();

    ErrorHandler getErrorHandler();

    Context getContext();

    ViewGroup getContainer();

    /**
     * Holds the edge effect colour the host chose, if any.
     */
    ValueHolder getTheme();

    /**
     * HostBridge reports true only while started and not yet destroyed.
     */
    boolean isEnabled();

    /**
     * Sends an event of the object with the given id towards the script runtime.
     */
    void sendEvent(String id, String event, Object payload);
}
