/*
 * Canvas operation lineTo: after checking for three slots, it reads x and y from slots 1 and 2 as
 * floats and extends the context's current path with a straight segment.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class LineToOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D', 'D' };

  /**
   * owner is handed to CanvasOperation together with the name and signature.
   */
  public LineToOperation(ComponentContext owner)
  {
    super(owner, "lineTo", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 3);
    float x = values.getFloat(1);
    float y = values.getFloat(2);
    // Adds a straight segment from the current point to slots 1 and 2.
    context.getPath().lineTo(x, y);
  }
}
