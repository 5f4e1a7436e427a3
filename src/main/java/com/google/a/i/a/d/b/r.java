package com.google.a.i.a.d.b;

public abstract interface r
{
  public abstract void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values);

  public abstract char[] a();

  public abstract String b();
}
