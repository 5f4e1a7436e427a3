/*
 * Passes the alpha from slot 1 to the context after checking for a two-element tuple; the paint
 * itself is not touched here.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class GlobalAlphaOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D' };

  public GlobalAlphaOperation()
  {
    super("globalAlpha", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 2);
    // Slot 1 holds the alpha as a double, passed on as a float.
    context.setAlpha(values.getFloat(1));
  }
}
