package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class z extends a
{
  private static final char[] a = { 63, 'D', 'D', 'D', 'D' };

  public z(d_2 owner)
  {
    super(owner, "quadraticCurveTo", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 5);
    float controlX = values.c(1);
    float controlY = values.c(2);
    float x = values.c(3);
    float y = values.c(4);
    // Control point in slots 1-2, end point in slots 3-4. The curve starts at the current point.
    context.f().quadTo(controlX, controlY, x, y);
  }
}
