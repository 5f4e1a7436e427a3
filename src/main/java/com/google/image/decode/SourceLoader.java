package com.google.image.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;

/**
 * Loader that decodes a bitmap from an ImageDecoder.Source (Android 9/P and up)
 */
final class SourceLoader implements Loader<Bitmap> {
  final ImageBitmap imageBitmap;
  final ImageDecoder.Source source;

  SourceLoader(ImageBitmap imageBitmap, ImageDecoder.Source source) {
    this.imageBitmap = imageBitmap;
    this.source = source;
  }

  @Override
  public Bitmap load() {
    return decode();
  }

  /**
   * Decodes through ImageDecoder with the header listener. It returns null on an IOException.
   */
  public final Bitmap decode() {
    return imageBitmap.decodeSource(source);
  }
}
