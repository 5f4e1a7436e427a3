/*
 * Stand-in for the image disk cache of the missing utility library (com.deepe): images on this
 * device's disk are decoded from their file.
 */
package com.deepe.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class DiskCache {

    /** Null when the file is missing or is no image. */
    public static ImageResult get(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path.startsWith("file://") ? path.substring(7) : path);
        return bitmap != null ? new ImageResult(bitmap) : null;
    }
}
