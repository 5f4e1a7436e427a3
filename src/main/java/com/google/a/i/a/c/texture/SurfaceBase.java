/*
 * Holds a preview surface's last set size and one ready callback, and leaves the view, type,
 * availability check and underlying surface object to subclasses; onReady runs the callback only
 * if one is set.
 */
package com.google.a.i.a.c.texture;

import android.view.View;

/**
 * A surface the camera shows its preview on: its size, and a call when it is ready.
 */
abstract class SurfaceBase {
  private int width;
  private int height;
  private Runnable readyListener;

  void setSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  int getWidth() {
    return width;
  }

  int getHeight() {
    return height;
  }

  void setReadyListener(Runnable listener) {
    readyListener = listener;
  }

  void onReady() {
    if (readyListener != null) {
      readyListener.run();
    }
  }

  abstract View getView();

  abstract Class getType();

  abstract boolean isAvailable();

  abstract Object getSurface();
}
