package com.google.a.i.a.d.b;

import android.graphics.Paint;

public class s extends a
{
  private static final char[] a = { 63, 'S' };

  public s()
  {
    super("lineCap", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 2);
    String name = (String)values.a(1);
    // Matching is case-sensitive. Any other name leaves cap null when it is set.
    Paint.Cap cap = null;
    if (name.equals("round"))
      cap = Paint.Cap.ROUND;
    else if (name.equals("square"))
      cap = Paint.Cap.SQUARE;
    else if (name.equals("butt"))
      cap = Paint.Cap.BUTT;
    context.g().setStrokeCap(cap);
  }
}
