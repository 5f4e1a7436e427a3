package com.google.widget.binding;

import android.graphics.Bitmap;

/**
 * Anything that can hand out a Bitmap through getBitmap.
 */
public interface ImageSource {
  Bitmap getBitmap();
}
