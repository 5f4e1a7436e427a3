package com.google.a.i.a.d.b;

import com.google.a.d_2;

public class g extends a
{
  private static final char[] a = { 63 };

  public g(d_2 owner)
  {
    super(owner, "closePath", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    // Takes no arguments beyond slot 0.
    context.e();
  }
}
