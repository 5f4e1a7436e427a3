/*
 * Stand-in for the URL helpers of the missing utility library (com.deepe).
 */
package com.deepe.framework.util;

public class UrlUtil {

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean hasScheme(String url) {
        return url != null && url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*");
    }
}
