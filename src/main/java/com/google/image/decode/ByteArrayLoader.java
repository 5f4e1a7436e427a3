/*
 * Hands the raw bytes to its ImageBitmap's byte decoder when loaded, which returns the bitmap
 * cropped to any crop region and scaled, or null for bytes that are no image.
 */
package com.google.image.decode;

import android.graphics.Bitmap;

/**
 * Loader that decodes a bitmap from a byte array
 */
final class ByteArrayLoader  implements Loader<Bitmap> {

  final ImageBitmap imageBitmap;
  final byte[] bytes;

  ByteArrayLoader(ImageBitmap imageBitmap, byte[] bytes) {
    this.imageBitmap = imageBitmap;
    this.bytes = bytes;
  }

  @Override
  public Bitmap load() {
    return decode();
  }

  public final Bitmap decode() {
    return imageBitmap.decodeBytes(bytes);
  }
}
