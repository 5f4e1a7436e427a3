/*
 * Exposes a single page's name string and a reload call that returns nothing.
 */
package com.google.analytics.binding;

/**
 * The page: its name (the page URL, against which style resources resolve) and a refresh that
 * loads it again.
 */
public interface Config {
    String getName();

    void refresh();
}
