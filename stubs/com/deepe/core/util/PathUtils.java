/*
 * Stand-in for the path helpers of the missing utility library (com.deepe).
 */
package com.deepe.core.util;

public class PathUtils {

    /**
     * A file URL outside the assets becomes its file path; other paths stay as they are.
     */
    public static String resolve(String path) {
        if (path != null && path.startsWith("file://") && !path.startsWith("file:///android_asset/")) {
            return path.substring("file://".length());
        }
        return path;
    }
}
