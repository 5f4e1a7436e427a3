package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class x extends a
{
  private static final char[] a = { 63, 'D', 'D' };

  public x(d_2 owner)
  {
    super(owner, "moveTo", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 3);
    float x = values.c(1);
    float y = values.c(2);
    // Starts a new contour at slots 1 and 2 without drawing a segment.
    context.f().moveTo(x, y);
  }
}
