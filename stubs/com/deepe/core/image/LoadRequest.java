/*
 * Stand-in for the image request of the missing utility library (com.deepe): what to load and
 * how.
 */
package com.deepe.core.image;

import com.deepe.core.util.FileUtils;

public class LoadRequest {
    public String path;
    public boolean useCache = true;
    public boolean cacheable = true;
    /** The cache policy of a remote image: 1 cache else network, 2 no cache, 3 cache only. */
    public int scaleMode = 1;
    public int width;
    public int height;
    public boolean fadeIn;

    public static LoadRequest from(String path) {
        LoadRequest request = new LoadRequest();
        request.path = path;
        return request;
    }

    public boolean isRemote() {
        return FileUtils.isUrl(path);
    }

    /** A file on this device's disk, outside the app's assets. */
    public boolean isLocal() {
        return FileUtils.isLocalFile(path) && !path.startsWith("file:///android_asset/");
    }
}
