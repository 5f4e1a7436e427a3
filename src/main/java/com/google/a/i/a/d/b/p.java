package com.google.a.i.a.d.b;

import android.graphics.Typeface;

import com.google.a.d_2;

import java.util.List;

public class p extends a
{
  private static final char[] a = { '?', 'S' };

  public p(d_2 owner)
  {
    super(owner, "font", a);
  }

  public static Typeface a(List families, boolean bold, boolean italic)
  {
    return null;
  }

  private com.google.a.i.a.d.a.f a(com.google.a.i.a.d.a.d values)
  {
    com.google.a.i.a.d.a.f font = new com.google.a.i.a.d.a.f();
    font.b(values.e(2));
    font.a(values.e(3));
    // The size is rounded to the nearest integer, so 12.5 becomes 13.
    font.a(Integer.valueOf((int)Math.round(values.b(4))));
    return font;
  }

  protected Typeface a(com.google.a.i.a.d.a.f font)
  {
    // Passes the families, then the two style flags, in that order.
    return a(font.a(), font.c(), font.d());
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    com.google.a.i.a.d.a.f font = a(values);
    context.g().setTypeface(a(font));
    // Uses the rounded integer size.
    context.g().setTextSize(font.b().intValue());
  }
}
