/*
 * Stand-in for the host app runtime's url helper: a bare file path becomes a file url.
 */
package com.uzmap.pkg.uzcore;

import android.net.Uri;

public class UrlUtil {

    public static String resolve(String url) {
        return url != null && url.startsWith("/") && Uri.parse(url).getScheme() == null ? "file://" + url : url;
    }
}
