package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class u extends a
{
  private static final char[] a = { 63, 'D', 'D' };

  public u(d_2 owner)
  {
    super(owner, "lineTo", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 3);
    float x = values.c(1);
    float y = values.c(2);
    // Adds a straight segment from the current point to slots 1 and 2.
    context.f().lineTo(x, y);
  }
}
