/*
 * Builds the ordered set of scripts a page needs, keyed by name: the bundled avm script read from
 * the app's assets, the script from ScriptProvider, then the page's own source. The avm script is
 * read once into a static field shared by all instances. The page URL given to the constructor is
 * resolved and read, locally or over HTTP, only when buildScripts runs.
 */
package com.google.analytics.util;

import com.deepe.framework.util.IoUtil;
import com.deepe.framework.util.UrlUtil;
import com.google.a.view.ImageLoader;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class AvmScriptLoader {
    private static String cachedAvmScript;
    private boolean missingScripts;
    private String pageUrl;

    public String getPageUrl() {
        return this.pageUrl;
    }

    public AvmScriptLoader(String url) {
        this.missingScripts = true;
        this.pageUrl = url;
        // A "contents:" prefix is turned into "file:" so the later resolve and read treat the page
        // as a local file.
        this.pageUrl = this.pageUrl.replaceFirst("contents:", "file:");
    }

    /**
     * Returns null instead of throwing when either read fails, so buildScripts simply leaves the
     * page out.
     */
    private static String readContent(final String file) {
        String result = null;
        try {
            if (UrlUtil.isHttpUrl(file)) {
                result = fetchRemote(file);
            } else {
                result = readText(ImageLoader.resolveLocalPath(file));
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static String readText(String uri) {
        return IoUtil.readUri(uri);
    }

    private static String fetchRemote(final String url) {
        try {
            return UrlFetcher.fetchText(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void loadAvmScript() {
        // A failed read leaves the cache null, so the next call tries again.
        if (cachedAvmScript != null) {
            return;
        }
        cachedAvmScript = readText(resolveUrl("dist/avm.min.js"));
    }

    private static String resolveUrl(final String path) {
        try {
            String avmPath = path;
            if (!UrlUtil.hasScheme(avmPath)) {
                avmPath = "file:///android_asset/" + avmPath;
            }
            return new URI(avmPath).normalize().toString();
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Keeps only the last two path segments.
    private String shortenPath(final String url) {
        try {
            String[] paths = url.split(File.separator);
            if (paths == null || paths.length == 0) {
                return url;
            }
            if (paths.length <= 2) {
                return paths[0] + ((2 == paths.length) ? (File.separator + paths[1]) : "");
            }
            return paths[paths.length - 2] + File.separator + paths[paths.length - 1];
        } catch (Exception e) {
            return url;
        }
    }
    public final Map<String, String> buildScripts() {
        Map<String, String> map = new LinkedHashMap<>();
        loadAvmScript();
        if (cachedAvmScript != null) {
            map.put("avm.js", cachedAvmScript);
        }
        String external;
        if ((external = com.deepe.framework.script.ScriptProvider.getApiScript()) != null) {
            map.put("$api.js", external);
        }

        // Throws only when neither script was found; the page content alone is not enough.
        if (map.isEmpty()) {
            throw new RuntimeException("Could not load avm.js file from local!");
        }

        if (pageUrl != null) {
            String abs = resolveUrl(pageUrl);
            String content = readContent(abs);
            if (null != content) {
                // Inserted last, so the map's iteration order puts the page after the framework
                // scripts.
                map.put(shortenPath(abs), content);
            }
        }

        if (map.size() < 2) {
            missingScripts = true;
        }
        return map;
    }

}
