/*
 * Canvas operation moveTo: after checking for three slots, it reads x and y from slots 1 and 2 as
 * floats and starts a new contour on the context's current path.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class MoveToOperation extends CanvasOperation
{
  /**
   * Slots 1 and 2 are typed 'D' to match the two getFloat reads.
   */
  private static final char[] SIGNATURE = { '?', 'D', 'D' };

  public MoveToOperation(ComponentContext owner)
  {
    super(owner, "moveTo", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 3);
    float x = values.getFloat(1);
    float y = values.getFloat(2);
    // Starts a new contour at slots 1 and 2 without drawing a segment.
    context.getPath().moveTo(x, y);
  }
}
