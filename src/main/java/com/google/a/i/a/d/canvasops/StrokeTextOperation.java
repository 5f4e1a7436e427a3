/*
 * Draws a string in outline style for the strokeText command, or under whatever name is passed to
 * the second constructor. The stroke colour is set on the context's paint, which drawText copies
 * into a TextPaint, lays out with a StaticLayout and positions by translating the canvas before
 * drawing. A single line is placed according to the context's text baseline, and several lines are
 * placed so that their bottom rests on y. The canvas is saved and restored around the draw, so the
 * translation does not carry over to later operations.
 */
package com.google.a.i.a.d.canvasops;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class StrokeTextOperation extends CanvasOperation {

  private static final char[] SIGNATURE =
      { '?', 'S', 'B', 'B', 'B', 'D', 'D' };

  public StrokeTextOperation(ComponentContext owner) {
    super(owner, "strokeText", SIGNATURE);
  }

  public StrokeTextOperation(String name, ComponentContext owner) {
    super(owner, name, SIGNATURE);
  }

  private float topOffset(StaticLayout l) {
    return l.getLineBaseline(0) + l.getLineAscent(0);
  }

  private float bottomOffset(StaticLayout l) {
    return l.getLineBaseline(0) + l.getLineDescent(0);
  }

  private float middleOffset(StaticLayout l) {
    return l.getHeight() / 2f;
  }

  private float alphabeticOffset(StaticLayout l) {
    return l.getLineBaseline(0);
  }

  /**
   * The width of Integer.MAX_VALUE stops the layout from wrapping, so lines break only at line
   * breaks in the text itself.
   */
  protected StaticLayout createLayout(String text, TextPaint textPaint) {
    return new StaticLayout(
        text,
        textPaint,
        Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
        1, 0, false);
  }

  /**
   * This must run before drawText, because drawText copies the paint into its TextPaint, and later
   * changes to the paint would not reach the copy.
   */
  protected void applyStrokeStyle(GraphicalContext gc) {
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColorWithAlpha());
  }

  /**
   * Computes the y offset to be applied on translation of
   * the drawing origin before drawing a single-line text layout,
   * depending on the baseline alignment. Unknown alignments are
   * treated as alphabetic.
   *
   * @param s the static layout to be drawn
   * @param alignment the baseline alignment
   * @return the height to be used for translating
   *   the origin of the canvas.
   */
  private float alignOffset(StaticLayout s, String alignment) {
    // Offsets are measured from the top of the layout, and subtracting one from y puts the chosen
    // reference line at y; with a first baseline at 15 and an ascent of -12, "top" gives 3 and
    // "alphabetic" gives 15.
    switch (alignment) {
      case "top":
        return topOffset(s);
      case "hanging":
        return topOffset(s);
      case "middle":
        return middleOffset(s);
      case "alphabetic":
        return alphabeticOffset(s);
      case "ideographic":
        return alphabeticOffset(s);
      case "bottom":
        return bottomOffset(s);
    }
    return alphabeticOffset(s);
  }

  private void translateAligned(
      Canvas c,
      StaticLayout s,
      float x,
      float y,
      String alignment) {
    // A null baseline is replaced first, because a switch on a null string throws
    // NullPointerException.
    c.translate(x, y - alignOffset(s,
        alignment != null ? alignment : "alphabetic"));
  }

  private void translateBottom(float x, float y, Canvas c, StaticLayout s) {
    // Subtracting the full height makes the bottom of the last line sit at y.
    c.translate(x, y - s.getHeight());
  }

  private void positionLayout(
      GraphicalContext gc,
      float x,
      float y,
      Canvas c,
      StaticLayout l) {
    // Any other line count leaves the canvas untranslated.
    if (l.getLineCount() == 1) {
      translateAligned(c, l, x, y, gc.getTextBaseline());
    } else if (l.getLineCount() > 1) {
      translateBottom(x, y, c, l);
    }
  }

  private void drawText(
      GraphicalContext gc,
      String text,
      float x,
      float y) {
    Canvas c = gc.getCanvas();
    // This save pairs with the restore below, which undoes the translation made by positionLayout.
    c.save();
    TextPaint p = new TextPaint(gc.getPaint());
    StaticLayout s = createLayout(text, p);
    positionLayout(gc, x, y, c, s);
    s.draw(c);
    c.restore();
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 7);
    // Slots 2 to 4 are declared as booleans but are never read; only the text and the x and y
    // values in slots 5 and 6 are used.
    String text = (String) args.get(1);
    float x = args.getFloat(5);
    float y = args.getFloat(6);
    applyStrokeStyle(gc);
    drawText(gc, text, x, y);
  }
}
