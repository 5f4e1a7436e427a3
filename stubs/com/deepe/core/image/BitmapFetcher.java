/*
 * Stand-in for the image fetcher of the missing utility library (com.deepe): decodes images from
 * the app's assets, files and http(s) URLs.
 */
package com.deepe.core.image;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.deepe.framework.util.IoUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapFetcher {
    private static final BitmapFetcher INSTANCE = new BitmapFetcher();
    private static final String ASSETS = "file:///android_asset/";

    public static BitmapFetcher getInstance() {
        return INSTANCE;
    }

    /**
     * Loads on a background thread; the listener is called on the main thread.
     */
    public void fetch(final LoadRequest request, final FetchListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread("image-fetch") {
            @Override
            public void run() {
                final ImageResult result = fetchSync(request);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onGetSuccess(result);
                        } else {
                            listener.onGetError(new ImageError("Could not load " + request.path));
                        }
                    }
                });
            }
        }.start();
    }

    /** Null when the image cannot be read or decoded. */
    public static ImageResult fetchSync(LoadRequest request) {
        String path = request.path;
        InputStream in = null;
        try {
            if (request.isRemote() && request.scaleMode != 2) {
                // A copy in the cache is used, else the download goes to the cache first.
                ImageResult cached = DiskCache.get(path);
                if (cached != null || request.scaleMode == 3) {
                    return cached;
                }
                in = new URL(path).openStream();
                DiskCache.put(path, in);
                return DiskCache.get(path);
            } else if (request.isRemote()) {
                in = new URL(path).openStream();
            } else if (path.startsWith(ASSETS)) {
                in = ActivityThread.currentApplication().getAssets().open(path.substring(ASSETS.length()));
            } else {
                in = new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            return bitmap != null ? new ImageResult(bitmap) : null;
        } catch (IOException e) {
            return null;
        } finally {
            IoUtil.closeQuietly(in);
        }
    }
}
