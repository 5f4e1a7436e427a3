/*
 * Canvas operation createLinearGradient: reads a start point and an end point from slots 1 to 4
 * and stores them on the context's gradient spec, reordered as x, x, y, y.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class LinearGradientOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public LinearGradientOperation(ComponentContext owner)
  {
    super(owner, "createLinearGradient", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Only stores coordinates on the shared GradientSpec. The shader is built later, when fillStyle names
    // linearGradient.
    checkArity(values, 5);
    // Example: arguments (10, 20, 110, 220) give startX 10, startY 20, endX 110 and endY 220,
    // which are passed on as (10, 110, 20, 220).
    float startX = values.getFloat(1);
    float endX = values.getFloat(3);
    float startY = values.getFloat(2);
    float endY = values.getFloat(4);
    // GradientSpec takes both x coordinates before both y coordinates.
    context.getGradient().setCoordinates(startX, endX, startY, endY);
  }
}
