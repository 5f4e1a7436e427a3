/*
 * Stand-in for the stream helpers of the missing utility library (com.deepe): reads text from
 * streams, files and the app's assets (file:///android_asset/...).
 */
package com.deepe.framework.util;

import android.app.ActivityThread;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IoUtil {
    private static final String ASSETS = "file:///android_asset/";

    /** The text at a file or asset URI or file path; null when it cannot be read. */
    public static String readUri(String uri) {
        if (uri == null) {
            return null;
        }
        InputStream in = null;
        try {
            if (uri.startsWith(ASSETS)) {
                in = ActivityThread.currentApplication().getAssets().open(uri.substring(ASSETS.length()));
            } else {
                in = new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            return readStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
