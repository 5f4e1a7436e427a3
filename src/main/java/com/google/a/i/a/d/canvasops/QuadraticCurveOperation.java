/*
 * Canvas operation quadraticCurveTo: after checking for five slots, it reads a control point and
 * an end point as floats and adds a quadratic Bézier segment to the context's current path.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class QuadraticCurveOperation extends CanvasOperation
{
  /**
   * Slot 0 is '?', and the four 'D' slots are the control x and y followed by the end x and y.
   */
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public QuadraticCurveOperation(ComponentContext owner)
  {
    super(owner, "quadraticCurveTo", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 5);
    float controlX = values.getFloat(1);
    float controlY = values.getFloat(2);
    float x = values.getFloat(3);
    float y = values.getFloat(4);
    // Control point in slots 1-2, end point in slots 3-4. The curve starts at the current point.
    context.getPath().quadTo(controlX, controlY, x, y);
  }
}
