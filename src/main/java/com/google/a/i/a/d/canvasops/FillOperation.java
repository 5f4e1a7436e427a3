/*
 * Fills the context's current path in the fill colour with alpha, first switching the shared paint
 * to fill style.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Paint;

public class FillOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?' };

  public FillOperation()
  {
    super("fill", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // fillRect and fillText set the same paint, so style and colour are reapplied each time.
    context.getPaint().setStyle(Paint.Style.FILL);
    context.getPaint().setColor(context.getFillColorWithAlpha());
    context.fillPath();
  }
}
