/*
 * Resolves relative resource URLs against a base URL for the ResourceCache contract and reads
 * their contents. resolve tries three lookups in order and returns the first non-null result; the
 * third joins the URL onto baseUrl with FileUtils.join. Only when all three give null does it
 * append the URL to baseUrl as an encoded path and normalize the result.
 */
package com.google.a.view;

import android.content.res.AssetManager;
import android.net.Uri;

import com.deepe.core.util.FileUtils;
import com.deepe.framework.util.IoUtil;
import com.google.analytics.binding.ResourceCache;

import java.net.URI;
import java.util.List;

public class AssetUriResolver implements ResourceCache {

    static final Uri ASSET_URI = Uri.parse("file:///android_asset/");

    private final AssetManager assets;

    private String baseUrl;

    final List<Uri> fallbacks;

    final List<Uri> candidates;

    public AssetUriResolver(AssetManager assets, String baseUrl,
                            List<Uri> fallbacks, List<Uri> candidates) {
        this.assets = assets;
        this.baseUrl = baseUrl;
        this.fallbacks = fallbacks;
        this.candidates = candidates;
    }

    private String tryResolveRemote(String url) {

        return null;
    }

    private String tryResolveCache(String url) {

        return null;
    }

    private String resolveInAssets(String url) {
        return resolveAgainstBase(url);
    }

    private String normalizeUri(String url) {
        if (!url.startsWith(ASSET_URI.toString())) {
            return toNormalizedUri(url).toString();
        }

        return ASSET_URI.toString() + toNormalizedUri(
            url.substring(ASSET_URI.toString().length(), url.length()));
    }

    /**
     * URI.create throws IllegalArgumentException on text that is not a valid URI, such as one
     * containing spaces.
     */
    private URI toNormalizedUri(String url) {
        return URI.create(url).normalize();
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String resolve(String url) {
        String path = tryResolveCache(url);
        if (path != null) {
            return path;
        }

        path = tryResolveRemote(url);
        if (path != null) {
            return path;
        }

        path = resolveInAssets(url);
        if (path != null) {
            return path;
        }

        // appendEncodedPath adds url without encoding it again, so escapes already in it are kept.
        Uri baseUri = Uri.parse(baseUrl);
        Uri file = baseUri.buildUpon().appendEncodedPath(url).build();
        return normalizeUri(file.toString());
    }

    @Override
    public String joinPaths(String basePath, String relativePath) {
        return FileUtils.join(basePath, relativePath);
    }

    /**
     * Resolves first, so a relative url is read from the same location resolve returns for it.
     */
    @Override
    public String read(String url) {
        return IoUtil.readUri(resolve(url));
    }

    public String resolveAgainstBase(String uri) {
        return FileUtils.join(baseUrl, uri);
    }
}
