package com.google.a.i.a.d.b;

import android.graphics.Paint;

import com.google.a.d_2;

public class l extends a
{
  private static final char[] a = { '?', 'D', 'D', 'D', 'D' };

  public l(d_2 owner)
  {
    super(owner, "fillRect", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 5);
    context.g().setStyle(Paint.Style.FILL);
    context.g().setColor(context.j());
    float x = values.c(1);
    float y = values.c(2);
    float width = values.c(3);
    float height = values.c(4);
    // Width and height become edges. x 10 with width 5 gives right 15.
    context.a(x, y, x + width, y + height);
  }
}
