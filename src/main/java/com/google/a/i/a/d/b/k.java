package com.google.a.i.a.d.b;

import android.graphics.Paint;

public class k extends a
{
  private static final char[] a = { 63 };

  public k()
  {
    super("fill", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    // fillRect and fillText set the same paint, so style and colour are reapplied each time.
    context.g().setStyle(Paint.Style.FILL);
    context.g().setColor(context.j());
    context.b();
  }
}
