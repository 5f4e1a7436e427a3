/*
 * Adds an elliptical arc to the context's path from a centre, two radii and start and end angles
 * in radians, in a box spanning each radius on its own axis. addArc begins a new contour, so
 * unlike ArcOperation no line joins the current point to the arc.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.RectF;

import com.google.engine.ComponentContext;

public class EllipseOperation extends CanvasOperation
{
  /**
   * Slots 5 and 8 are declared but never read here.
   */
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D', '?', 'D', 'D', '?' };

  public EllipseOperation(ComponentContext owner)
  {
    super(owner, "ellipse", SIGNATURE);
  }

  private RectF bounds(ValueList values)
  {
    float x = values.getFloat(1);
    float y = values.getFloat(2);
    float radiusX = values.getFloat(3);
    float radiusY = values.getFloat(4);
    // Centre 10, 10 with radii 4 and 2 gives 6, 8 to 14, 12.
    return new RectF(x - radiusX, y - radiusY, radiusX + x, radiusY + y);
  }

  // Radians to degrees.
  private float startAngle(ValueList values)
  {
    return (float)(180.0F * values.getFloat(6) / Math.PI);
  }

  private float endAngle(ValueList values)
  {
    return (float)(180.0F * values.getFloat(7) / Math.PI);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Nine elements: slot 0, four doubles, slot 5, two angles and slot 8.
    checkArity(values, 9);
    RectF bounds = bounds(values);
    float startAngle = startAngle(values);
    float endAngle = endAngle(values);
    // The sweep is not wrapped. Start π and end 0 give -180 degrees.
    context.getPath().addArc(bounds, startAngle, endAngle - startAngle);
  }
}
