/*
 * Holds the drawing state for one CanvasView and draws onto the view's current Canvas. The state
 * covers paint, current path, fill and stroke colours, global alpha, line width, text baseline and
 * gradient spec. Drawing commands change the state through setters and read it back through
 * getters. init must be called first, because it creates the paint, state stack, gradient and path
 * and sizes the view's bitmap. save and restore pair the Canvas's own save stack with a stack of
 * these fields.
 */
package com.google.a.i.a.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.graphics.ColorUtils;

import com.google.a.i.a.d.canvasops.GradientSpec;

import java.util.LinkedList;
import java.util.NoSuchElementException;

public class GraphicalContext {
  private final CanvasView canvasView;
  private float alpha = 1.0F;
  private int fillColor = Color.BLACK;
  private Path path;
  private Paint paint;
  private String textBaseline;
  private float lineWidth = 1.0F;
  private GradientSpec gradient;
  /**
   * Created by init; save pushes onto it and restore pops from it, last in first out.
   */
  private LinkedList<SavedState> stateStack;
  private int strokeColor = Color.BLACK;

  public GraphicalContext(CanvasView canvasView) {
    this.canvasView = canvasView;
  }

  public final CanvasView getCanvasView() {
    return this.canvasView;
  }

  public final void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public final void scale(float x, float y) {
    Canvas canvas = getCanvas();
    canvas.scale(x, y);
  }

  public final void drawRect(float x1, float y1, float x2, float y2) {
    Canvas canvas = getCanvas();
    // The canvas is null when the view has no bitmap or has been released, and the draw is then
    // skipped.
    if (canvas != null) {
      canvas.drawRect(x1, y1, x2, y2, getPaint());
    }
  }

  public final void setFillColor(int fillColor) {
    this.fillColor = fillColor;
  }

  public void init(int canvasW, int canvasH) {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setTextSize(12);
    stateStack = new LinkedList<>();
    gradient = new GradientSpec();
    beginPath();
    // Calling init again with the same size clears the existing bitmap instead of replacing it.
    canvasView.resize(canvasW, canvasH);
  }

  public final void drawBitmap(Bitmap image, float dx, float dy) {
    Canvas canvas = getCanvas();
    if (canvas != null) {
      canvas.drawBitmap(image, dx, dy, getPaint());
    }
  }

  public final void drawBitmapRect(Bitmap image, Rect src, RectF dst) {
    Canvas canvas = getCanvas();
    if (canvas != null) {
      canvas.drawBitmap(image, src, dst, getPaint());
    }
  }

  public final void setTextBaseline(String textBaseline) {
    this.textBaseline = textBaseline;
  }

  public final void fillPath() {
    Canvas canvas = canvasView.getCanvas();
    if (canvas != null) {
      // Draws with the paint as it currently stands; this method sets no colour itself.
      canvas.drawPath(path, paint);
      if (paint.getShader() != null) {
        // A shader is used for one draw only; clear it together with its spec
        paint.setShader(null);
        gradient = new GradientSpec();
      }
    }
  }

  public final void setLineWidth(float lineWidth) {
    this.lineWidth = lineWidth;
  }

  public final void setStrokeColor(int strokeColor) {
    this.strokeColor = strokeColor;
  }

  public final void invalidate() {
    canvasView.invalidate();
  }

  public final void beginPath() {
     // Replacing the path discards earlier segments, but a Path object already returned by getPath
     // is not changed.
     path = new Path();
  }

  public final void closePath() {
    path.close();
  }

  public final Path getPath() {
    return this.path;
  }

  public final Paint getPaint() {
    return this.paint;
  }

  public final Canvas getCanvas() {
    return this.canvasView.getCanvas();
  }

  public final int getFillColorWithAlpha() {
    // The colour's own alpha is scaled by the global alpha, so alpha 255 with a global alpha of
    // 0.5 gives round(127.5) = 128.
    return ColorUtils.setAlphaComponent(fillColor, Math.round((float)Color.alpha(fillColor) * alpha));
  }

  public final int getStrokeColorWithAlpha() {
    int alphaChannel = Math.round((float)Color.alpha(strokeColor) * alpha);
    return ColorUtils.setAlphaComponent(strokeColor, alphaChannel);
  }

  public final GradientSpec getGradient() {
    return gradient;
  }

  public final float getLineWidth() {
    return lineWidth;
  }

  public final void save() {
    getCanvas().save();
    GraphicalContext.SavedState contextState = new GraphicalContext.SavedState();
    // The current Paint object goes onto the stack and drawing continues with a copy, so changes
    // made after save leave the saved paint untouched. The path and gradient are not saved.
    contextState.paint = paint;
    contextState.strokeColor = strokeColor;
    contextState.fillColor = fillColor;
    contextState.lineWidth = lineWidth;
    contextState.alpha = alpha;
    contextState.textBaseline = textBaseline;
    stateStack.addLast(contextState);
    paint = new Paint(paint);
  }

  public final void restore() {
    try {
      getCanvas().restore();
      // removeLast throws on an empty stack, and that is reported as IllegalStateException. The
      // Canvas restore runs before this step.
      GraphicalContext.SavedState contextState = stateStack.removeLast();
      paint = contextState.paint;
      strokeColor = contextState.strokeColor;
      fillColor = contextState.fillColor;
      alpha = contextState.alpha;
      lineWidth = contextState.lineWidth;
      textBaseline = contextState.textBaseline;
    } catch (NoSuchElementException e) {
      throw new IllegalStateException("Can not restore canvas state. There are no stored states in the GraphicalContext", e);
    }
  }

  public final String getTextBaseline() {
    return textBaseline;
  }

  private class SavedState {
    float alpha;
    int fillColor;
    String textBaseline;
    float lineWidth;
    Paint paint;
    int strokeColor;
  }
}
