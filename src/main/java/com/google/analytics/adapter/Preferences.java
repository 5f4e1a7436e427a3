/*
 * Declares what the engine asks of the host app: a WebPageView or FrameGroupView built from a
 * PropertyReader, string values stored and read by key, and lookups by key and value, by position,
 * or with a PropertyReader added.
 */
package com.google.analytics.adapter;

import com.google.engine.PropertyReader;
import com.google.frame.view.FrameGroupView;
import com.google.frame.view.WebPageView;

/**
 * The host app's adapter: it builds web pages and frame groups and keeps values.
 */
public interface Preferences {
    WebPageView adapt(PropertyReader store);

    FrameGroupView toLayout(PropertyReader store);

    Object get(String key);

    void store(String key, String value);

    Object lookup(String key, String value);

    Object getItem(int position);

    Object getItem(int position, PropertyReader siblingViews);

    Object lookup(String key, String value, PropertyReader store);
}
