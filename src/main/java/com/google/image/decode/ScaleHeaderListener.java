package com.google.image.decode;

import android.graphics.ImageDecoder;
import android.graphics.Rect;
import android.util.Size;

/**
 * Applies the target size and crop region of an ImageBitmap while decoding
 */
final class ScaleHeaderListener implements ImageDecoder.OnHeaderDecodedListener {

  /**
   * The ImageBitmap that supplies the target size, crop region and quality for this decode.
   */
  final ImageBitmap imageBitmap;

  ScaleHeaderListener(ImageBitmap imageBitmap) {
    this.imageBitmap = imageBitmap;
  }

  @Override
  public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {

    final float scaleX;
    final float scaleY;

    // Asks for a software-backed bitmap instead of the decoder's default allocation, so later
    // copying and scaling can read the pixels.
    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);

    final int width = info.getSize().getWidth();
    final int height = info.getSize().getHeight();

    // Size the image should end up with
    Size targetSize = imageBitmap.computeTargetSize(width, height);

    // Below HIGH quality the decoder scales, and the crop is applied in scaled coordinates
    if (imageBitmap.getCropRect() != null && targetSize != null
        && imageBitmap.getQuality() != ImageBitmap.ResizeQuality.HIGH) {

      Rect cropRect = imageBitmap.getCropRect();

      // Calculate values for setTargetSize/setCrop
      scaleX = targetSize.getWidth() / (float) cropRect.width();
      scaleY = targetSize.getHeight() / (float) cropRect.height();

      decoder.setTargetSize(Math.round(width * scaleX), Math.round(height * scaleY));
      int scaledLeft = Math.round(cropRect.left * scaleX);
      int scaledTop = Math.round(cropRect.top * scaleY);

      decoder.setCrop(new Rect(
          scaledLeft,
          scaledTop,
          scaledLeft + targetSize.getWidth(),
          scaledTop + targetSize.getHeight()));

      // The crop is already set in scaled coordinates, so the unscaled crop below must not be
      // applied as well.
      return;

    }

    // In original coordinates. At HIGH quality the decoder does not scale, and decodeSource scales
    // the result afterwards.
    decoder.setCrop(imageBitmap.getCropRect());
    if (targetSize != null && imageBitmap.getQuality() != ImageBitmap.ResizeQuality.HIGH) {
      decoder.setTargetSize(targetSize.getWidth(), targetSize.getHeight());
    }
  }
}
