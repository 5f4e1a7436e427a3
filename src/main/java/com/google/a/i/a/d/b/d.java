package com.google.a.i.a.d.b;

public class d extends a
{
  /**
   * Only slot 0 is declared, and no owner is passed.
   */
  private static final char[] a = { 63 };

  public d()
  {
    super("beginPath", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    context.d();
  }
}
