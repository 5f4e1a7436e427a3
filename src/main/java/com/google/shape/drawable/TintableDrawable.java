/*
 * Draws a checked icon in its bounds in three passes that share one Paint: a filled face in the
 * primary colour, then the same shape stroked with a grey edge, then a smaller filled mark in the
 * secondary colour. The round flag picks oval or rect for all three passes, and the colour setters
 * redraw through invalidateSelf.
 */
package com.google.shape.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.google.analytics.util.DensityUtil;

/**
 * The checked icon of a check box or radio: a square or round face in the primary colour with a
 * grey edge, and a mark of the same shape in its middle in the secondary colour.
 */
public class TintableDrawable extends Drawable {
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final boolean round;
  private int primaryColor;
  private int secondaryColor;

  public TintableDrawable(boolean round, int primaryColor, int secondaryColor) {
    this.round = round;
    this.primaryColor = primaryColor;
    this.secondaryColor = secondaryColor;
  }

  public void setPrimaryColor(int color) {
    primaryColor = color;
    invalidateSelf();
  }

  public void setSecondaryColor(int color) {
    secondaryColor = color;
    invalidateSelf();
  }

  @Override
  public void draw(Canvas canvas) {
    Rect bounds = getBounds();
    float edge = DensityUtil.dpToPx(1);
    RectF face = new RectF(bounds);
    // Insetting by half the edge keeps the stroke, which is centred on the outline, inside the
    // bounds.
    face.inset(edge / 2, edge / 2);
    // Style, width and colour are set again before each pass because all three passes use the same
    // paint.
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(primaryColor);
    drawShape(canvas, face);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(edge);
    paint.setColor(0xffd1d1d1);
    drawShape(canvas, face);
    RectF mark = new RectF(bounds);
    // Taking a quarter off each side leaves the middle half: bounds of 40 by 40 give a mark from
    // 10 to 30 on both axes.
    mark.inset(bounds.width() / 4f, bounds.height() / 4f);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(secondaryColor);
    drawShape(canvas, mark);
  }

  private void drawShape(Canvas canvas, RectF rect) {
    if (round) {
      canvas.drawOval(rect, paint);
    } else {
      canvas.drawRect(rect, paint);
    }
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
