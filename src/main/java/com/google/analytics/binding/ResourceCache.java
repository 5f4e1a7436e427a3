/*
 * Turns page-relative URLs into full ones against getBaseUrl, joins path pieces and reads resource
 * text; null means the resource could not be read.
 */
package com.google.analytics.binding;

/**
 * Resolves resource URLs against the page's base URL and reads resource files.
 */
public interface ResourceCache {
    String getBaseUrl();

    String resolve(String url);

    String joinPaths(String basePath, String relativePath);

    /**
     * The text of the resource at the URL, or null when it cannot be read.
     */
    String read(String url);
}
