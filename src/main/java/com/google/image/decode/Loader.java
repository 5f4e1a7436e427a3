package com.google.image.decode;

/**
 * Supplies a loaded value, e.g. a decoded Bitmap
 */
interface Loader<T> {
  /**
   * Returns the loaded value. The bitmap loaders here return null when nothing could be loaded.
   */
  T load();
}
