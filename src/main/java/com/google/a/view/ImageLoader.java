/*
 * Loads images for a ComponentContext and hands the resulting Drawable to a DrawableCallback, and
 * also resolves paths for code and font files. load rejects an empty path, resolves a
 * non-normalized one through the context's ResourceCache and records an ImageRequest in the shared
 * requests list. It then fetches remotely through the BitmapFetcher, reads DiskCache, or fetches
 * synchronously, depending on the request. The ImageRequest removes itself from the list and calls
 * the callback when the load ends. The directory strings set in initPaths classify paths as widget
 * or storage paths.
 */
package com.google.a.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.deepe.AppRuntime;
import com.deepe.core.image.BitmapFetcher;
import com.deepe.core.image.DiskCache;
import com.deepe.core.image.FetchListener;
import com.deepe.core.image.ImageError;
import com.deepe.core.image.ImageResult;
import com.deepe.core.image.LoadRequest;
import com.deepe.core.resource.ResourceEntry;
import com.deepe.core.resource.ResourceKey;
import com.deepe.core.util.FileUtils;
import com.deepe.core.util.PathUtils;
import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.analytics.binding.ResourceCache;
import com.google.webview.util.BridgeException;
import com.google.analytics.view.TypefaceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageLoader {

    /**
     * Holds each ImageRequest from createRequest until it reports; ImageRequest removes itself, so
     * only loads that never report back stay here.
     */
    private List<Object> requests;

    /**
     * The BitmapFetcher singleton; when it is null, remote and synchronous loads only log a
     * warning and the callback is not called.
     */
    private BitmapFetcher fetcher;

    private ComponentContext app;

    private ResourceCache cache;
    private Context context;
    /**
     * Application data directory with a trailing separator; widgetDir is built from it and
     * storage-path matching checks it.
     */
    private String dataDir;
    private String externalDir;
    private String widgetDir;

    /**
     * initPaths has to run here because createRequest, the load methods and the path checks all
     * read the fields it sets.
     */
    public ImageLoader(ComponentContext app) {
        this.app = app;
        this.cache = app.getResourceCache();
        this.context = app.getContext().getApplicationContext();
        this.initPaths();
    }

    /**
     * The request is added before any loading starts, so a callback fired synchronously can
     * already remove it.
     */
    final private ImageRequest createRequest(String path, DrawableCallback callback) {
        Resources resources = context.getResources();
        ImageRequest request = new ImageRequest(resources, requests, path, callback);
        requests.add(request);
        return request;
    }

    static private void checkPath(LoadRequest request) {
        if (StringUtil.isEmpty(request.path)) {
            throw new IllegalArgumentException("The image path is empty.");
        }
    }

    /**
     * Asynchronous: the listener routes the fetcher's error or result to the ImageRequest, which
     * then notifies the callback.
     */
    private void loadFromRemote(LoadRequest request, final ImageRequest imageRequest) {
        if (fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
            return;
        }

        fetcher.fetch(request, new FetchListener() {
            @Override
            public void onGetError(ImageError error) {
                if (imageRequest != null) {
                    imageRequest.onError(error);
                }
            }

            @Override
            public void onGetSuccess(ImageResult response) {
                if (imageRequest != null) {
                    imageRequest.onSuccess(response);
                }
            }
        });
    }

    /**
     * Returns the external storage root path followed by a file separator.
     */
    private static String buildExternalDir() {
        String dir;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        } else {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }

        return dir;
    }

    /**
     * Prefers a valid entry from the runtime's resource manager for this path and otherwise falls
     * back to PathUtils.resolve.
     */
    public static String resolveLocalPath(String path) {
        ResourceKey resourceKey = new ResourceKey(path);
        ResourceEntry entry = AppRuntime.getInstance().getResourceManager().lookup(resourceKey);

        if (entry != null && entry.isValid()) {
            return entry.getPath();
        }

        String ret = PathUtils.resolve(path);
        return ret;
    }

    /**
     * Blocks the calling thread on BitmapFetcher.fetchSync after clearing useCache on the request;
     * a null result is reported as an error with no ImageError.
     */
    private void loadSynchronously(LoadRequest request, ImageRequest imageRequest) {
        if (fetcher == null) {
            Log.w("acw", "loadr remote image failed, no BitmapFetcher found！");
            return;
        }

        if (imageRequest != null) {
            request.useCache = false;
            ImageResult response = BitmapFetcher.fetchSync(request);
            if (response != null) {
                imageRequest.onSuccess(response);
            } else {
                imageRequest.onError(null);
            }
        }
    }

    private void initPaths() {
        this.requests = new ArrayList<>();
        this.fetcher = BitmapFetcher.getInstance();
        this.dataDir = context.getApplicationInfo().dataDir + File.separator;
        this.externalDir = buildExternalDir();
        this.widgetDir = dataDir + "widget" + File.separator;
    }

    /**
     * Reads only DiskCache; a miss goes to onError rather than on to a fetch.
     */
    private void loadFromDisk(LoadRequest request, ImageRequest imageRequest) {
        String path = request.path;
        if (imageRequest != null) {
            ImageResult response = DiskCache.get(path);
            if (response != null) {
                imageRequest.onSuccess(response);
            } else {
                imageRequest.onError(null);
            }
        }
    }

    public static boolean isRemoteUrl(String path) {
        return FileUtils.isUrl(path);
    }

    /**
     * A path FileUtils already considers normalized is kept as is; any other goes through the
     * context's ResourceCache.
     */
    private String normalizePath(String path) {
        if (FileUtils.isNormalized(path)) {
            return path;
        }

        return cache.resolve(path);
    }

    private boolean isLocalResource(String path) {
        return FileUtils.isLocalFile(path) || isWidgetPath(path);
    }

    private boolean isWidgetPath(String path) {
        return path != null && path.indexOf(widgetDir) >= 0;
    }

    /**
     * Code may only come from local paths: a path that is still a URL after normalizing is
     * rejected with BridgeException before any lookup.
     */
    public final String getCodePath(String code) {
        String path = normalizePath(code);
        if (isRemoteUrl(path)) {
            throw new BridgeException("loadCode Do not support http res for " + path);
        }

        return resolveLocalPath(path);
    }

    public void release() {

    }

    /**
     * The request's path is replaced in place by its normalized form, so the caller's LoadRequest
     * is changed. isRemote is checked before isLocal, so a request reporting both goes to the
     * remote fetch.
     */
    public void load(LoadRequest request, DrawableCallback callback) {
        checkPath(request);
        request.path = normalizePath(request.path);
        ImageRequest imageRequest = createRequest(request.path, callback);
        if (request.isRemote()) {
            loadFromRemote(request, imageRequest);
        } else if (request.isLocal()) {
            loadFromDisk(request, imageRequest);
        } else if (isLocalResource(request.path)) {
            loadSynchronously(request, imageRequest);
        } else {
            loadSynchronously(request, imageRequest);
        }
    }

    /**
     * A font under the asset prefix is loaded by the path after that prefix, one under a storage
     * directory by the URL's file path; any other URL is ignored.
     */
    public final void copyFile(String url, String type) {
        if (url.startsWith("file:///android_asset/")) {
            String path = url.substring(22);
            TypefaceCache.loadAsset(context, path, type);
        } else if (isStoragePath(url)) {
            TypefaceCache.loadFontFile(Uri.parse(url).getPath(), type);
        }
    }

    public final boolean isStoragePath(String url) {
        return indexOfStoragePath(url) >= 0;
    }

    public final int indexOfStoragePath(String url) {
        if (StringUtil.isEmpty(url)) {
            return -1;
        }

        int index = -1;

        if (!StringUtil.isEmpty(externalDir)) {
            index = url.indexOf(externalDir);
            if (index >= 0) {
                return index;
            }
        }

        index = url.indexOf(dataDir);
        if (index >= 0) {
            return index;
        }

        return url.indexOf("/storage/");
    }

    /**
     * Receives the outcome of a load; ImageRequest passes null to onLoadError, so an error
     * drawable is never supplied by this loader.
     */
    public interface DrawableCallback {

        void onLoadSuccess(final Drawable drawable);

        void onLoadError(final Drawable error);

        /**
         * A load has begun; no loader of this engine shows anything for it.
         */
        default void onLoadStarted(Drawable placeholder) {
        }
    }
}
