/*
 * Shows content in a TextureView added to the given parent and turns the displayed image by a
 * rotation in degrees. The surface-texture listener passes each new size to the base class,
 * rebuilds the display matrix and then signals readiness, so the transform always matches the
 * latest size; destruction resets the size to zero. setRotation can come before or after the
 * texture exists, because both paths end in updateTransform. Callers get the SurfaceTexture itself
 * as the surface, and it is null until the view reports it available.
 */
package com.google.a.i.a.c.texture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

class TextureSurface extends SurfaceBase {
  private final TextureView textureView;
  private int rotation;

  TextureSurface(Context context, ViewGroup artifactParent) {
    this.textureView = new TextureView(artifactParent.getContext());
    this.textureView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    artifactParent.addView(this.textureView);
    this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        TextureSurface.this.setSize(width, height);
        TextureSurface.this.updateTransform();
        TextureSurface.this.onReady();
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        TextureSurface.this.setSize(0, 0);
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
      }

      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        TextureSurface.this.setSize(width, height);
        TextureSurface.this.updateTransform();
        TextureSurface.this.onReady();
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
      }
    });
  }

  /**
   * The camera's orientation, in degrees, that the preview is turned by.
   */
  void setRotation(int rotation) {
    this.rotation = rotation;
    updateTransform();
  }

  @Override
  View getView() {
    return this.textureView;
  }

  @Override
  Class getType() {
    return SurfaceTexture.class;
  }

  @Override
  boolean isAvailable() {
    return this.textureView.getSurfaceTexture() != null;
  }

  @Override
  Object getSurface() {
    return getSurfaceTexture();
  }

  SurfaceTexture getSurfaceTexture() {
    return this.textureView.getSurfaceTexture();
  }

  void updateTransform() {
    Matrix matrix = new Matrix();
    // Quarter turns need corner mapping because width and height swap: 90, 270 and values such as
    // 450 whose remainder is 90. A turn of 180 is a plain rotation about the centre, and any other
    // value keeps the identity matrix.
    if ((this.rotation % 180 == 90)) {
      int viewWidth = getWidth();
      int viewHeight = getHeight();

      // Map the view corners onto their rotated positions
      float pivotX = viewWidth;
      float pivotY = viewHeight;
      float[] srcPoints = new float[]{0, 0, pivotX, 0, 0, pivotY, pivotX, pivotY};
      float[] destPoints = null;
      switch (this.rotation) {
        // Any value that passed the remainder test but is not 90, such as 450, takes the 270
        // mapping.
        default:
        case 270:
          destPoints = new float[]{pivotX, 0, pivotX, pivotY, 0, 0, 0, pivotY};
          break;
        case 90:
          // For 90, the top-left corner lands at (0, H) and the top-right corner at (0, 0). The
          // source's top edge becomes the left edge, stretched so the turned image still fills the
          // W×H view.
          destPoints = new float[]{0, pivotY, 0, 0, pivotX, pivotY, pivotX, 0};
          break;
      }

      // Apply rotation to matrix
      matrix.setPolyToPoly(srcPoints, 0, destPoints, 0, 4);
    } else if (this.rotation == 180) {
      // The pivot uses integer halves, so a view 101 pixels wide turns about x = 50.
      matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
    }
    this.textureView.setTransform(matrix);
  }
}
