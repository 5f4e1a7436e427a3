/*
 * Paints a CSS-style box as one Drawable in four layers, in this order: an optional outside
 * shadow, the fill (the gradient if set, otherwise the colour), a background image clipped to the
 * rounded shape, and the borders. All layers share one Paint and one rounded path built from
 * radii, so a corner change reshapes the fill, image, border clip and outline alike. The drawable
 * alpha scales every layer, through withAlpha or through the image's own alpha. Setters for fill,
 * image, corners and shadow redraw at once; border setters wait for applyBorders.
 */
package com.google.shape.drawable;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.analytics.view.CssValue;

/**
 * The background of a view: colour or linear gradient, an image, borders per side, rounded
 * corners and a box shadow. Border styles: 0 solid, 1 dashed, 2 dotted. Sides: 0 left, 1 top,
 * 2 right, 3 bottom.
 */
public class ColorShapeDrawable extends Drawable {
  /**
   * Reused by every layer; each drawing step resets the style, shader, mask filter or path effect
   * it changed, so the next layer starts clean.
   */
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int color;
  /**
   * Takes precedence over color in draw while set. setColor clears it, but setGradient leaves
   * color in place, so passing null brings the colour back.
   */
  private LinearGradientSpec gradient;
  private Drawable image;
  private TileMode tileX;
  private TileMode tileY;
  private CssValue positionX;
  private CssValue positionY;
  private CssValue imageWidth;
  private CssValue imageHeight;
  private final int[] borderWidths = new int[4];
  /**
   * Black on every side until set.
   */
  private final int[] borderColors = {Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK};
  private int borderStyle;
  /** top-left, top-right, bottom-right, bottom-left */
  private final float[] radii = new float[4];
  private int shadowDx;
  private int shadowDy;
  private int shadowBlur;
  private int shadowSpread;
  private int shadowColor;
  /**
   * Drawable alpha, 0 to 255; 255 leaves colours as they are.
   */
  private int alpha = 255;

  public ColorShapeDrawable() {
  }

  public ColorShapeDrawable(int color) {
    this.color = color;
  }

  public void setColor(int color) {
    this.color = color;
    this.gradient = null;
    invalidateSelf();
  }

  public void setGradient(LinearGradientSpec gradient) {
    this.gradient = gradient;
    invalidateSelf();
  }

  public void setImage(Drawable image) {
    this.image = image;
    invalidateSelf();
  }

  public void setTileModes(TileMode x, TileMode y) {
    tileX = x;
    tileY = y;
    invalidateSelf();
  }

  public void setPosition(CssValue left, CssValue top) {
    positionX = left;
    positionY = top;
    invalidateSelf();
  }

  public void setSize(CssValue width, CssValue height) {
    imageWidth = width;
    imageHeight = height;
    invalidateSelf();
  }

  /**
   * A copy: left, top, right, bottom.
   */
  public int[] getBorderWidths() {
    return borderWidths.clone();
  }

  public void setBorderWidth(int width) {
    // Changes only the stored widths; nothing redraws until applyBorders.
    java.util.Arrays.fill(borderWidths, width);
  }

  public void setSideBorderWidth(int side, int width) {
    // side must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
    borderWidths[side] = width;
  }

  public void setBorderColor(int color) {
    java.util.Arrays.fill(borderColors, color);
  }

  public void setSideBorderColor(int side, int color) {
    borderColors[side] = color;
  }

  public void setBorderStyle(int style) {
    borderStyle = style;
  }

  /**
   * Shows the border changes made since the last call.
   */
  public void applyBorders() {
    invalidateSelf();
  }

  public void setCornerRadius(float radius) {
    java.util.Arrays.fill(radii, radius);
    invalidateSelf();
  }

  public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
    radii[0] = topLeft;
    radii[1] = topRight;
    // Stored clockwise, so bottomRight goes to index 2 and bottomLeft to index 3, even though the
    // parameter list names bottomLeft first.
    radii[2] = bottomRight;
    radii[3] = bottomLeft;
    invalidateSelf();
  }

  public void setShadow(int dx, int dy, int blur, int color) {
    shadowDx = dx;
    shadowDy = dy;
    shadowBlur = blur;
    shadowColor = color;
    invalidateSelf();
  }

  public void setShadowSpread(int spread) {
    shadowSpread = spread;
    invalidateSelf();
  }

  private Path shape(RectF r, float inset) {
    float[] corners = new float[8];
    for (int i = 0; i < 4; i++) {
      // Each corner becomes a circular arc whose radius is the stored radius minus the inset,
      // floored at 0. Radius 8 with inset 3 gives 5, inset 10 gives a square corner, and a
      // negative inset enlarges the corner.
      corners[2 * i] = corners[2 * i + 1] = Math.max(0, radii[i] - inset);
    }
    Path path = new Path();
    path.addRoundRect(r, corners, Path.Direction.CW);
    return path;
  }

  private int withAlpha(int c) {
    // Scales the colour's own alpha by the drawable alpha using integer division: alpha 200 at
    // drawable alpha 128 gives 25600 / 255 = 100.
    return Color.argb(Color.alpha(c) * alpha / 255, Color.red(c), Color.green(c), Color.blue(c));
  }

  @Override
  public void draw(Canvas canvas) {
    RectF bounds = new RectF(getBounds());
    Path outer = shape(bounds, 0);
    paint.setStyle(Paint.Style.FILL);
    // A shadow needs a visible colour and some offset, blur or spread; a zero shadow colour skips
    // it however large the blur.
    if (shadowColor != 0 && (shadowDx != 0 || shadowDy != 0 || shadowBlur != 0 || shadowSpread != 0)) {
      RectF shadow = new RectF(bounds);
      shadow.offset(shadowDx, shadowDy);
      // A negative inset grows the rectangle by the spread on every side.
      shadow.inset(-shadowSpread, -shadowSpread);
      paint.setColor(withAlpha(shadowColor));
      // The blur mask is used only when blur is positive, and it is removed again after the shadow
      // is drawn.
      paint.setMaskFilter(shadowBlur > 0 ? new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL) : null);
      // The shadow shows outside the box only.
      canvas.save();
      // Clipping away the box's own shape keeps the shadow from showing through a translucent
      // fill.
      canvas.clipPath(outer, Region.Op.DIFFERENCE);
      // Corners grow with the spread: radius 8 with spread 4 gives shadow corners of 12.
      canvas.drawPath(shape(shadow, -shadowSpread), paint);
      canvas.restore();
      paint.setMaskFilter(null);
    }
    if (gradient != null) {
      paint.setShader(gradient.createShader(bounds));
      // The shader supplies the colours; the paint's black carries only the drawable alpha that
      // scales them.
      paint.setColor(withAlpha(Color.BLACK));
      canvas.drawPath(outer, paint);
      paint.setShader(null);
    } else if (Color.alpha(color) != 0) {
      paint.setColor(withAlpha(color));
      canvas.drawPath(outer, paint);
    }
    if (image != null) {
      drawImage(canvas, outer);
    }
    drawBorders(canvas, bounds, outer);
  }

  private float resolve(CssValue value, float size, float auto) {
    // Null or unit 2 falls back to the given default, unit 4 is a percent of size, and any other
    // unit is used unchanged as a pixel number.
    if (value == null || value.getUnit() == 2) {
      return auto;
    }
    return value.getUnit() == 4 ? size * value.floatValue() / 100 : value.floatValue();
  }

  private void drawImage(Canvas canvas, Path outer) {
    Rect b = getBounds();
    canvas.save();
    canvas.clipPath(outer);
    // Tiling applies only to bitmap images; the tiles then fill the whole box, and size and
    // position are ignored.
    if ((tileX != null || tileY != null) && image instanceof BitmapDrawable) {
      ((BitmapDrawable) image).setTileModeXY(tileX, tileY);
      image.setBounds(b);
    } else {
      // Without a size, the image keeps its intrinsic size, or takes the box size when it reports
      // none.
      float w = resolve(imageWidth, b.width(), image.getIntrinsicWidth() > 0 ? image.getIntrinsicWidth() : b.width());
      float h = resolve(imageHeight, b.height(), image.getIntrinsicHeight() > 0 ? image.getIntrinsicHeight() : b.height());
      // A percent position places that point of the image on the same point of the box.
      float x = positionX != null && positionX.getUnit() == 4 ? (b.width() - w) * positionX.floatValue() / 100 : resolve(positionX, 0, 0);
      // The same rule holds for y: a box height of 200, an image height of 50 and 50% give (200 −
      // 50) × 0.5 = 75; a non-percent offset is used as pixels from the top.
      float y = positionY != null && positionY.getUnit() == 4 ? (b.height() - h) * positionY.floatValue() / 100 : resolve(positionY, 0, 0);
      image.setBounds(Math.round(b.left + x), Math.round(b.top + y), Math.round(b.left + x + w), Math.round(b.top + y + h));
    }
    // Sets the alpha on the image itself, so the value stays on that Drawable after drawing.
    image.setAlpha(alpha);
    image.draw(canvas);
    canvas.restore();
  }

  private void drawBorders(Canvas canvas, RectF bounds, Path outer) {
    int[] w = borderWidths;
    if (w[0] == 0 && w[1] == 0 && w[2] == 0 && w[3] == 0) {
      return;
    }
    // The single-stroke path is used only when all four widths and all four colours agree.
    boolean uniform = w[0] == w[1] && w[1] == w[2] && w[2] == w[3]
        && borderColors[0] == borderColors[1] && borderColors[1] == borderColors[2] && borderColors[2] == borderColors[3];
    if (uniform) {
      float half = w[0] / 2f;
      // A stroke is centred on its path, so insetting by half the width keeps it inside the
      // bounds.
      RectF line = new RectF(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half);
      paint.setStyle(Paint.Style.STROKE);
      paint.setStrokeWidth(w[0]);
      paint.setColor(withAlpha(borderColors[0]));
      // Dashed uses dashes and gaps three widths long, dotted uses one width, and any other style
      // is solid. The style is read only in this uniform case, so sides that differ always draw
      // solid.
      paint.setPathEffect(borderStyle == 1 ? new DashPathEffect(new float[] {3 * w[0], 3 * w[0]}, 0)
          : borderStyle == 2 ? new DashPathEffect(new float[] {w[0], w[0]}, 0) : null);
      // Insetting the radii by half the width keeps the stroke's outer edge on the outer curve.
      canvas.drawPath(shape(line, half), paint);
      paint.setPathEffect(null);
      paint.setStyle(Paint.Style.FILL);
      return;
    }
    // Each side is the trapezoid between the outer edge and the inner edge, clipped to the shape.
    float l = bounds.left, t = bounds.top, r = bounds.right, b = bounds.bottom;
    // Inner edges of the border: widths 2, 4, 2, 4 on a 100 by 50 box at the origin give an inner
    // box from (2, 4) to (98, 46).
    float il = l + w[0], it = t + w[1], ir = r - w[2], ib = b - w[3];
    // Each side's four points run outer corner, inner corner, inner corner, outer corner, so
    // neighbouring sides meet on the diagonal between the outer and inner corners.
    float[][] sides = {
        {l, t, il, it, il, ib, l, b},
        {l, t, r, t, ir, it, il, it},
        {r, t, r, b, ir, ib, ir, it},
        {l, b, il, ib, ir, ib, r, b}};
    canvas.save();
    // Clipping to the rounded outer path trims the trapezoids at rounded corners, while the inner
    // edges stay square.
    canvas.clipPath(outer);
    for (int i = 0; i < 4; i++) {
      if (w[i] == 0) {
        continue;
      }
      float[] p = sides[i];
      Path side = new Path();
      side.moveTo(p[0], p[1]);
      side.lineTo(p[2], p[3]);
      side.lineTo(p[4], p[5]);
      side.lineTo(p[6], p[7]);
      side.close();
      paint.setColor(withAlpha(borderColors[i]));
      canvas.drawPath(side, paint);
    }
    canvas.restore();
  }

  @Override
  public void getOutline(Outline outline) {
    Rect b = getBounds();
    // Equal radii use the simpler round-rect outline; otherwise the outline uses the same path as
    // the fill.
    if (radii[0] == radii[1] && radii[1] == radii[2] && radii[2] == radii[3]) {
      outline.setRoundRect(b, radii[0]);
    } else {
      outline.setPath(shape(new RectF(b), 0));
    }
    // Outline alpha follows the drawable alpha, so the shadow cast from the outline fades with it.
    outline.setAlpha(alpha / 255f);
  }

  @Override
  public void setAlpha(int alpha) {
    this.alpha = alpha;
    invalidateSelf();
  }

  @Override
  public void setColorFilter(ColorFilter filter) {
    paint.setColorFilter(filter);
    invalidateSelf();
  }

  @Override
  public int getOpacity() {
    // Always translucent, since rounded corners, shadows and alpha can leave pixels uncovered.
    return PixelFormat.TRANSLUCENT;
  }
}
