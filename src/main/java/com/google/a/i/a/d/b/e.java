package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class e extends a
{
  private static final char[] a = { '?', 'D', 'D', 'D', 'D', 'D', 'D' };

  public e(d_2 owner)
  {
    super(owner, "bezierCurveTo", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 7);
    float x1 = values.c(1);
    float y1 = values.c(2);
    float x2 = values.c(3);
    float y2 = values.c(4);
    float x3 = values.c(5);
    float y3 = values.c(6);
    // Slots 1-4 are the two control points and slots 5-6 the end point. The curve starts at the
    // path's current point.
    context.f().cubicTo(x1, y1, x2, y2, x3, y3);
  }
}
