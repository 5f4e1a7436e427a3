/*
 * Stand-in for the image disk cache of the missing utility library (com.deepe): images on this
 * device's disk are decoded from their file, remote images from their copy in the app's cache
 * folder.
 */
package com.deepe.core.image;

import android.app.ActivityThread;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.deepe.core.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class DiskCache {

    /** Null when the file or the copy is missing or is no image. */
    public static ImageResult get(String path) {
        String file = FileUtils.isUrl(path) ? copyOf(path).getPath()
            : path.startsWith("file://") ? path.substring(7) : path;
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        return bitmap != null ? new ImageResult(bitmap) : null;
    }

    /** Keeps a copy of the remote image read from in. */
    public static void put(String url, InputStream in) throws IOException {
        File copy = copyOf(url);
        copy.getParentFile().mkdirs();
        Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static File copyOf(String url) {
        try {
            return new File(ActivityThread.currentApplication().getCacheDir(), "images/" + URLEncoder.encode(url, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
