package com.google.a.i.a.d.b;

import android.graphics.RectF;

import com.google.a.d_2;

public class j extends a
{
  /**
   * Slots 5 and 8 are declared but never read here.
   */
  private static final char[] a = { '?', 'D', 'D', 'D', 'D', '?', 'D', 'D', '?' };

  public j(d_2 owner)
  {
    super(owner, "ellipse", a);
  }

  private RectF a(com.google.a.i.a.d.a.d values)
  {
    float x = values.c(1);
    float y = values.c(2);
    float radiusX = values.c(3);
    float radiusY = values.c(4);
    return new RectF(x - radiusX, y - radiusY, radiusX + x, radiusY + y);
  }

  // Radians to degrees.
  private float b(com.google.a.i.a.d.a.d values)
  {
    return (float)(180.0F * values.c(6) / 3.141592653589793D);
  }

  private float c(com.google.a.i.a.d.a.d values)
  {
    return (float)(180.0F * values.c(7) / 3.141592653589793D);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 9);
    RectF bounds = a(values);
    float startAngle = b(values);
    float endAngle = c(values);
    // The sweep is not wrapped. Start π and end 0 give -180 degrees.
    context.f().addArc(bounds, startAngle, endAngle - startAngle);
  }
}
