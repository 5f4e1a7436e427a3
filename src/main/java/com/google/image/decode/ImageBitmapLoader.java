package com.google.image.decode;

import android.graphics.Bitmap;

/**
 * Bitmap loader that copies the bitmap of another ImageBitmap
 */
final class ImageBitmapLoader implements Loader<Bitmap> {

  final ImageBitmap imageBitmap;
  final ImageBitmap src;

  ImageBitmapLoader(ImageBitmap image, ImageBitmap src) {
    this.imageBitmap = image;
    this.src = src;
  }

  @Override
  public Bitmap load() {
    return decode();
  }

  /**
   * Returns null when the source image has not loaded a bitmap yet, or has been cleared.
   */
  public final Bitmap decode() {
    // local copy of the bitmap, then crop and scale it
    final Bitmap bitmap = imageBitmap.copyBitmap(src.getBitmap());
    return bitmap != null ? imageBitmap.cropBitmap(bitmap) : null;
  }
}
