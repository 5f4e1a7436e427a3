/*
 * Fills a rectangle given as x, y, width and height in the fill colour with alpha, resetting the
 * shared paint's style and colour first because other operations change them.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Paint;

import com.google.engine.ComponentContext;

public class FillRectOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public FillRectOperation(ComponentContext owner)
  {
    super(owner, "fillRect", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // If the check throws, the paint is left untouched.
    checkArity(values, 5);
    context.getPaint().setStyle(Paint.Style.FILL);
    context.getPaint().setColor(context.getFillColorWithAlpha());
    float x = values.getFloat(1);
    float y = values.getFloat(2);
    float width = values.getFloat(3);
    float height = values.getFloat(4);
    // Width and height become edges. x 10 with width 5 gives right 15.
    context.drawRect(x, y, x + width, y + height);
  }
}
