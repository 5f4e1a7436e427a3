package com.google.image.decode;

import android.graphics.Bitmap;

import com.google.a.i.a.canvas.CanvasView;

/**
 * Bitmap loader that copies the bitmap of a CanvasView
 */
final class CanvasLoader implements Loader<Bitmap> {

  final ImageBitmap imageBitmap;
  final CanvasView canvas;

  CanvasLoader(ImageBitmap imageBitmap, CanvasView canvas) {
    this.imageBitmap = imageBitmap;
    this.canvas = canvas;
  }

  @Override
  public Bitmap load() {
    return decode();
  }

  /**
   * Returns null when the canvas has no bitmap yet. The copy keeps later drawing on the canvas out
   * of this image.
   */
  public final Bitmap decode() {
    // local copy of the bitmap, then crop and scale it
    final Bitmap src = imageBitmap.copyBitmap(canvas.getBitmap());
    return src != null ? imageBitmap.cropBitmap(src) : null;
  }
}
