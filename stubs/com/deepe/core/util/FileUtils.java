/*
 * Stand-in for the file helpers of the missing utility library (com.deepe): path and URL tests
 * and joining a relative path to a base.
 */
package com.deepe.core.util;

public class FileUtils {

    /** http and https URLs. */
    public static boolean isUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /** A path with a scheme, or an absolute file path, needs no resolving. */
    public static boolean isNormalized(String path) {
        return path != null && (path.startsWith("/") || path.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*"));
    }

    public static boolean isLocalFile(String path) {
        return path != null && (path.startsWith("/") || path.startsWith("file://"));
    }

    /**
     * The relative path in the folder of the base: "a/b/" or "a/b/c.css" with "d.png" gives
     * "a/b/d.png". A normalized path is returned as it is.
     */
    public static String join(String basePath, String relativePath) {
        if (basePath == null || relativePath == null || isNormalized(relativePath)) {
            return relativePath;
        }
        return basePath.substring(0, basePath.lastIndexOf('/') + 1) + relativePath;
    }
}
