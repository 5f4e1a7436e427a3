package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class h extends a
{
  private static final char[] a = { 63, 'D', 'D', 'D', 'D' };

  public h(d_2 owner)
  {
    super(owner, "createLinearGradient", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    // Only stores coordinates on the shared w. The shader is built later, when fillStyle names
    // linearGradient.
    a(values, 5);
    float startX = values.c(1);
    float endX = values.c(3);
    float startY = values.c(2);
    float endY = values.c(4);
    // w takes both x coordinates before both y coordinates.
    context.k().a(startX, endX, startY, endY);
  }
}
