/*
 * Stand-in for the resource key of the missing utility library (com.deepe): a resource path.
 */
package com.deepe.core.resource;

public class ResourceKey {
    public final String path;

    public ResourceKey(String path) {
        this.path = path;
    }
}
