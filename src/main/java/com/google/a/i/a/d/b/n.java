package com.google.a.i.a.d.b;

import android.graphics.Paint;

import com.google.a.d_2;

public class n extends ai
{
  public n(d_2 owner)
  {
    super("fillText", owner);
  }

  /**
   * Prepares the shared paint for filled text using the colour from context.j().
   */
  protected void a(com.google.a.i.a.d.g context)
  {
    context.g().setStyle(Paint.Style.FILL);
    context.g().setColor(context.j());
  }
}
