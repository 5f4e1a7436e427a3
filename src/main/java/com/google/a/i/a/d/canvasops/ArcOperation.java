/*
 * Adds a canvas-style arc to the context's path: radians become degrees, a sweep is worked out
 * from start, end and direction, and a full-turn sweep becomes a circle while anything else goes
 * through arcTo on a square around the centre.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.engine.ComponentContext;

public class ArcOperation extends CanvasOperation
{
  /**
   * Slot 0 is untyped. Slots 1 to 5 are doubles (x, y, radius, start and end angles in radians),
   * and slot 6 is the counter-clockwise flag.
   */
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D', 'D', 'B' };

  public ArcOperation(ComponentContext owner)
  {
    super(owner, "arc", SIGNATURE);
  }

  // Turns start and end angle into a sweep angle; a whole turn or more gives 360.
  private float sweepAngle(float startAngle, float endAngle, boolean counterClockwise)
  {
    float delta = endAngle - startAngle;
    // Without the full-turn check below, clockwise start 0 and end 720 would give 0 here and draw
    // nothing.
    float sweep = delta % 360.0F;
    // Java's % keeps the sign of the dividend, so a backwards range is wrapped forward. For
    // example, start 350 and end 10 give -340, which becomes 20.
    if (startAngle > endAngle)
      sweep += 360.0F;
    // Only a difference of at least a whole turn in the drawing direction collapses to 360.
    if (((!counterClockwise) && (delta >= 360.0F)) || ((counterClockwise) && (startAngle - endAngle >= 360.0F)))
      return 360.0F;
    // Counter-clockwise turns the forward sweep into its negative complement: start 0 and end 90
    // give sweep 90, returned as -270.
    if (counterClockwise)
      return -360.0F + sweep;
    // Clockwise example: start 90 and end 0 give delta -90, wrapped to 270.
    return sweep;
  }

  // Radians to degrees.
  private float startAngle(ValueList values)
  {
    return (float)(180.0F * values.getFloat(4) / Math.PI);
  }

  private float endAngle(ValueList values)
  {
    return (float)(180.0F * values.getFloat(5) / Math.PI);
  }

  // A full turn is added as a circle, anything else as an arc.
  private void addArc(GraphicalContext context, ValueList values, float startAngle, float sweep)
  {
    // Path.arcTo treats the sweep mod 360, so a full turn would draw nothing. That is why a circle
    // is added instead.
    if (Math.abs(sweep) == 360.0F)
    {
      float x = centerX(values);
      float y = centerY(values);
      float radius = radius(values);
      // The sweep's sign picks the circle's direction, so a counter-clockwise full turn, -360,
      // gives CCW.
      Path.Direction direction = sweep > 0.0F ? Path.Direction.CW : Path.Direction.CCW;
      context.getPath().addCircle(x, y, radius, direction);
      return;
    }
    // arcTo joins the previous point to the arc start with a line.
    context.getPath().arcTo(bounds(values), startAngle, sweep);
  }

  private float centerX(ValueList values)
  {
    return values.getFloat(1);
  }

  private float centerY(ValueList values)
  {
    return values.getFloat(2);
  }

  private float radius(ValueList values)
  {
    return values.getFloat(3);
  }

  private RectF bounds(ValueList values)
  {
    float x = centerX(values);
    float y = centerY(values);
    float radius = radius(values);
    // A square of side twice the radius; radius 5 at 10, 10 spans 5, 5 to 15, 15.
    return new RectF(x - radius, y - radius, x + radius, y + radius);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Expects a 7-element tuple.
    checkArity(values, 7);
    float startAngle = startAngle(values);
    float sweep = sweepAngle(startAngle, endAngle(values), values.getBoolean(6));
    addArc(context, values, startAngle, sweep);
  }
}
