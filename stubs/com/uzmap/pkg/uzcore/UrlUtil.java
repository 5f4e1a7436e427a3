/*
 * Stand-in for the host app runtime's url helper: a bare file path becomes a file url.
 */
package com.uzmap.pkg.uzcore;

public class UrlUtil {

    public static String resolve(String url) {
        return url != null && url.startsWith("/") ? "file://" + url : url;
    }
}
