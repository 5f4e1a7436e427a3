package com.google.a.i.a.d.b;

import android.graphics.Path;
import android.graphics.RectF;

import com.google.a.d_2;

public class c extends a
{
  /**
   * Slot 0 is untyped. Slots 1 to 5 are doubles (x, y, radius, start and end angles in radians),
   * and slot 6 is the counter-clockwise flag.
   */
  private static final char[] a = { '?', 'D', 'D', 'D', 'D', 'D', 'B' };

  public c(d_2 owner)
  {
    super(owner, "arc", a);
  }

  // Turns start and end angle into a sweep angle; a whole turn or more gives 360.
  private float a(float startAngle, float endAngle, boolean counterClockwise)
  {
    float delta = endAngle - startAngle;
    float sweep = delta % 360.0F;
    // Java's % keeps the sign of the dividend, so a backwards range is wrapped forward. For
    // example, start 350 and end 10 give -340, which becomes 20.
    if (startAngle > endAngle)
      sweep += 360.0F;
    // Only a difference of at least a whole turn in the drawing direction collapses to 360.
    if (((!counterClockwise) && (delta >= 360.0F)) || ((counterClockwise) && (startAngle - endAngle >= 360.0F)))
      return 360.0F;
    if (counterClockwise)
      return -360.0F + sweep;
    return sweep;
  }

  // Radians to degrees.
  private float d(com.google.a.i.a.d.a.d values)
  {
    return (float)(180.0F * values.c(4) / 3.141592653589793D);
  }

  private float e(com.google.a.i.a.d.a.d values)
  {
    return (float)(180.0F * values.c(5) / 3.141592653589793D);
  }

  // A full turn is added as a circle, anything else as an arc.
  private void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values, float startAngle, float sweep)
  {
    // Path.arcTo treats the sweep mod 360, so a full turn would draw nothing. That is why a circle
    // is added instead.
    if (Math.abs(sweep) == 360.0F)
    {
      float x = a(values);
      float y = b(values);
      float radius = c(values);
      Path.Direction direction = sweep > 0.0F ? Path.Direction.CW : Path.Direction.CCW;
      context.f().addCircle(x, y, radius, direction);
      return;
    }
    // arcTo joins the previous point to the arc start with a line.
    context.f().arcTo(f(values), startAngle, sweep);
  }

  private float a(com.google.a.i.a.d.a.d values)
  {
    return values.c(1);
  }

  private float b(com.google.a.i.a.d.a.d values)
  {
    return values.c(2);
  }

  private float c(com.google.a.i.a.d.a.d values)
  {
    return values.c(3);
  }

  private RectF f(com.google.a.i.a.d.a.d values)
  {
    float x = a(values);
    float y = b(values);
    float radius = c(values);
    return new RectF(x - radius, y - radius, x + radius, y + radius);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    // Expects a 7-element tuple.
    a(values, 7);
    float startAngle = d(values);
    float sweep = a(startAngle, e(values), values.d(6));
    a(context, values, startAngle, sweep);
  }
}
