/*
 * Stand-in for the host app runtime's page frame: the window that holds a page, with its settings
 * and base url.
 */
package com.uzmap.pkg.uzcore.page;

import android.view.View;

import com.uzmap.pkg.uzcore.config.AppConfig;

public class PageFrame {
    private final AppConfig config;
    private final String baseUrl;

    public PageFrame(AppConfig config, String baseUrl) {
        this.config = config;
        this.baseUrl = baseUrl;
    }

    public AppConfig getConfig() {
        return config;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The host finds a page's views by name; this stand-in has no lookups. */
    public void registerView(String name, View view) {
    }
}
