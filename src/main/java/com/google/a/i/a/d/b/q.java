package com.google.a.i.a.d.b;

public class q extends a
{
  private static final char[] a = { 63, 'D' };

  public q()
  {
    super("globalAlpha", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 2);
    // Slot 1 holds the alpha as a double, passed on as a float.
    context.a(values.c(1));
  }
}
