package com.google.a.i.a.d.b;

import com.google.analytics.view.b_2;

public abstract class y extends a
{
  public y(String name, char[] argTypes)
  {
    super(name, argTypes);
  }

  public abstract void a(com.google.a.i.a.d.g context, int value);

  // Converts the string argument to an int and hands it on.
  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    a(values, 2);
    // Subclasses get only the converted int, never the raw string.
    a(context, b_2.e(values.e(1)).intValue());
  }
}
