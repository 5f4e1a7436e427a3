package com.google.a.i.a.d.b;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.List;

public class m extends y
{
  private static final char[] a = { 63, 'S' };

  public m()
  {
    super("fillStyle", a);
  }

  private void a(com.google.a.i.a.d.g context)
  {
    w gradient = context.k();
    List colors = gradient.a();
    int[] colorArray = new int[colors.size()];
    for (int index = 0; index < colors.size(); index++)
      colorArray[index] = ((Integer)colors.get(index)).intValue();
    // LinearGradient takes (x0, y0, x1, y1), hence b, d, c, e. With two positions, the colour list
    // must hold exactly two entries, or LinearGradient throws.
    context.g().setShader(new LinearGradient(gradient.b(), gradient.d(), gradient.c(), gradient.e(), colorArray, new float[] { 0.0F, 1.0F }, Shader.TileMode.MIRROR));
  }

  public void a(com.google.a.i.a.d.g context, int value)
  {
    context.b(value);
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    // Only a two-element tuple naming linearGradient uses the stored gradient. Anything else is
    // parsed as a colour.
    if ((values.a() == 2) && (values.a(1).equals("linearGradient")))
    {
      a(context);
      return;
    }
    super.a(context, values);
  }
}
