package com.google.image.decode;

import android.graphics.Bitmap;

import com.google.analytics.binding.V8Function;

import java.util.Hashtable;
import java.util.Map;

/**
 * Runs a loader, stores the resulting bitmap in the ImageBitmap and calls the
 * callback with an object that has the following fields:
 * <p/>
 * width: Integer that describes the current width of the image
 * height: Integer that describes the current height of the image
 */
final class LoadTask {

  final ImageBitmap imageBitmap;
  final Loader<Bitmap> loader;
  final V8Function callback;

  LoadTask(ImageBitmap imageBitmap, Loader<Bitmap> loader, V8Function callback) {
    this.imageBitmap = imageBitmap;
    this.loader = loader;
    this.callback = callback;
  }

  /**
   * On a null bitmap this throws and leaves the previously stored bitmap in place. Otherwise it
   * always returns true.
   */
  public final Object run() {
    final Bitmap bitmap = loader.load();
    if (bitmap == null) {
      throw new IllegalStateException("Could not load ImageBitmap");
    }

    // Stored before the callback runs, so the callback sees the new bitmap.
    imageBitmap.setBitmap(bitmap);
    Map<String, Object> dimensions = new Hashtable<>();
    dimensions.put("width", bitmap.getWidth());
    dimensions.put("height", bitmap.getHeight());
    callback.call(dimensions);

    return true;
  }
}
