/*
 * Adds a cubic Bézier segment to the context's path from six doubles in slots 1 to 6, after
 * checkArity is given seven.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class BezierCurveOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D', 'D', 'D' };

  public BezierCurveOperation(ComponentContext owner)
  {
    super(owner, "bezierCurveTo", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Checked before any slot is read.
    checkArity(values, 7);
    float x1 = values.getFloat(1);
    float y1 = values.getFloat(2);
    float x2 = values.getFloat(3);
    float y2 = values.getFloat(4);
    float x3 = values.getFloat(5);
    float y3 = values.getFloat(6);
    // Slots 1-4 are the two control points and slots 5-6 the end point. The curve starts at the
    // path's current point.
    context.getPath().cubicTo(x1, y1, x2, y2, x3, y3);
  }
}
