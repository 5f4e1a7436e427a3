package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class v extends a
{
  private static final char[] a = { 63, 'D' };

  public v(d_2 owner)
  {
    super(owner, "lineWidth", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 2);
    // Slot 1 holds the width as a double, passed on as a float.
    context.b(values.c(1));
  }
}
