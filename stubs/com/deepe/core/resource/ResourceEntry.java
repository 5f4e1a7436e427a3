/*
 * Stand-in for a resource entry of the missing utility library (com.deepe): where a resource
 * really is, valid while that file exists.
 */
package com.deepe.core.resource;

import java.io.File;

public class ResourceEntry {
    private final String path;

    public ResourceEntry(String path) {
        this.path = path;
    }

    public boolean isValid() {
        return new File(path).exists();
    }

    public String getPath() {
        return path;
    }
}
