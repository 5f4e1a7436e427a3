/*
 * View behind a script canvas. Drawing goes into an offscreen ARGB bitmap through the view's own
 * Canvas, and onDraw stretches that bitmap over the view's bounds. resize creates, clears or drops
 * the bitmap, and releaseBitmap recycles it and stops auto-flush. The recorded canvas width and
 * height are plain attributes and do not size the bitmap. A CanvasFlushScheduler is created on
 * first use and emits periodic flush events while auto-flush is on.
 */
package com.google.a.i.a.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.google.engine.ComponentContext;
import com.google.widget.binding.ImageSource;
import com.google.widget.container.ContainerView;

public class CanvasView extends ContainerView implements ImageSource {
  private final Paint clearPaint;
  private Rect bounds;
  private Bitmap bitmap;
  private Canvas canvas;
  private int canvasHeight = 150;
  private int canvasWidth = 300;
  private CanvasFlushScheduler flusher;

  public CanvasView(ComponentContext componentContext) {
    super(componentContext);
    setWillNotDraw(false);
    clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // CLEAR mode wipes pixels to transparent; resize uses this paint to reset a bitmap whose size
    // stays the same.
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    bounds = new Rect();
  }

  /**
   * A non-positive dimension drops the bitmap and keeps a bitmap-less Canvas.
   */
  private void recreateBitmap(int width, int height) {
    if (width > 0 && height > 0) {
      bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(bitmap);
    } else {
      recycleBitmap();
      canvas = new Canvas();
    }
  }

  public final int getCanvasWidth() {
    return canvasWidth;
  }

  public final void setCanvasWidth(int canvasWidth) {
    this.canvasWidth = canvasWidth;
  }

  public final void resize(int width, int height) {
    // A same-size request, such as 300×150 to 300×150, keeps the bitmap and only clears its pixels
    // and transform. Any other size, such as 200×150, recycles the bitmap and recreates it. A 0×0
    // request, or a call with no bitmap yet, goes straight to recreateBitmap.
    if (bitmap != null && (width != 0 || height != 0)) {
      if (width == canvas.getWidth() && height == canvas.getHeight()) {
        canvas.drawPaint(clearPaint);
        canvas.setMatrix(new Matrix());
        return;
      } else {
        recycleBitmap();
      }
    }

    recreateBitmap(width, height);
  }

  public final void setAutoFlush(boolean autoFlush) {
    if (autoFlush) {
      if (flusher == null) {
        // Create a flusher scheduler
        flusher = new CanvasFlushScheduler(getHostContext(), this);
      }
      // start also cancels a running loop, so repeated true values still keep only one loop.
      flusher.start();
    } else if (!autoFlush && flusher != null) {
      // Stop the flushing from happening
      flusher.stop();
    }
  }

  public final int getCanvasHeight() {
    return canvasHeight;
  }

  public final void setCanvasHeight(int canvasHeight) {
    this.canvasHeight = canvasHeight;
  }

  public final Canvas getCanvas() {
    return this.canvas;
  }

  public void releaseBitmap() {
    recycleBitmap();
    // Stop the flusher as well
    if (flusher != null) {
      flusher.stop();
    }
  }

  /**
   * A resize recycles the bitmap too, and auto-flush goes on.
   */
  private void recycleBitmap() {
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
      // The Canvas is dropped together with the bitmap, so getCanvas returns null until the next
      // resize. Draws that check for a null canvas do nothing in the meantime.
      canvas = null;
    }
  }

  @Override
  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (bitmap != null) {
      try {
        // Bounds keep left and top at 0, so the bitmap is scaled to fill the whole view; a 300×150
        // bitmap in a 600×300 view is drawn at double size.
        bounds.right = getWidth();
        bounds.bottom = getHeight();
        canvas.drawBitmap(bitmap, null, bounds, null);
      } catch (Exception e) {
      }
    }
  }
}
