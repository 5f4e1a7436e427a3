package com.google.a.i.a.d.b;

import android.graphics.Paint;

public class t extends a
{
  private static final char[] a = { 63, 'S' };

  public t()
  {
    super("lineJoin", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 2);
    String name = (String)values.a(1);
    // Matching is case-sensitive. Any other name leaves join null when it is set.
    Paint.Join join = null;
    if (name.equals("bevel"))
      join = Paint.Join.BEVEL;
    else if (name.equals("miter"))
      join = Paint.Join.MITER;
    else if (name.equals("round"))
      join = Paint.Join.ROUND;
    context.g().setStrokeJoin(join);
  }
}
