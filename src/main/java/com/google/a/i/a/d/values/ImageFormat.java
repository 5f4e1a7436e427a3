/*
 * Pairs each supported image MIME type with an Android bitmap compression format and a quality
 * from 0 to 100 used when encoding. fromMimeType resolves a type string to one of these constants
 * and falls back to PNG.
 */
package com.google.a.i.a.d.values;

import android.graphics.Bitmap;

public enum ImageFormat {

  /**
   * PNG is lossless, so Android's compressor ignores its quality of 100.
   */
  PNG("image/png", Bitmap.CompressFormat.PNG, 100),
  JPEG("image/jpeg", Bitmap.CompressFormat.JPEG, 92),
  WEBP("image/webp", Bitmap.CompressFormat.WEBP, 80);

  private final String mimeType;
  private final Bitmap.CompressFormat format;
  private final int quality;

  ImageFormat(String mimeType, Bitmap.CompressFormat format, int quality) {
    this.mimeType = mimeType;
    this.format = format;
    this.quality = quality;
  }

  /**
   * Returns the {@link ImageFormat} matching the given mime type. PNG is returned by default.
   */
  public static final ImageFormat fromMimeType(String mimeType) {
    for (ImageFormat f : ImageFormat.values()) {
      // Matching is exact and case-sensitive, so null or "image/gif" falls through to PNG, since
      // equals with null is false.
      if (f.getMimeType().equals(mimeType)) {
        return f;
      }
    }
    return PNG;
  }

  public final String getMimeType() {
    return mimeType;
  }

  public final Bitmap.CompressFormat getFormat() {
    return format;
  }

  public final int getQuality() {
    return quality;
  }
}
