package com.google.a.i.a.d.b;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;

import com.google.a.d_2;

public class f extends a
{
  private static final char[] a = { '?', 'D', 'D', 'D', 'D' };

  public f(d_2 owner)
  {
    super(owner, "clearRect", a);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 5);
    float x = values.c(1);
    float y = values.c(2);
    float width = values.c(3);
    float height = values.c(4);
    Canvas canvas = context.h();
    // The clip is saved first and restored afterwards, so only the rectangle is cleared and later
    // drawing keeps the old clip.
    Rect clipBounds = canvas.getClipBounds();
    canvas.clipRect(x, y, x + width, y + height, Region.Op.REPLACE);
    // CLEAR zeroes the pixels, leaving them transparent.
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    canvas.clipRect(clipBounds, Region.Op.REPLACE);
  }
}
