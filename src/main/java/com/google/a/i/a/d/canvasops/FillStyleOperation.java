/*
 * Sets the fill to a solid colour or to the context's stored linear gradient. The string
 * linearGradient puts a shader built from the GradientSpec's colours and coordinates on the paint;
 * any other value goes through the inherited integer handling, whose applyValue clears the shader
 * and stores the colour.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.LinearGradient;
import android.graphics.Shader;

import java.util.List;

public class FillStyleOperation extends IntValueOperation
{
  private static final char[] SIGNATURE = { '?', 'S' };

  public FillStyleOperation()
  {
    super("fillStyle", SIGNATURE);
  }

  private void applyGradient(GraphicalContext context)
  {
    GradientSpec gradient = context.getGradient();
    List<Integer> colors = gradient.getColors();
    // Unboxed because LinearGradient takes an int array.
    int[] colorArray = new int[colors.size()];
    for (int index = 0; index < colors.size(); index++)
      colorArray[index] = colors.get(index);
    // LinearGradient takes (x0, y0, x1, y1), hence start x, start y, end x, end y. With two positions, the colour list
    // must hold exactly two entries, or LinearGradient throws.
    context.getPaint().setShader(new LinearGradient(gradient.getStartX(), gradient.getStartY(), gradient.getEndX(), gradient.getEndY(), colorArray, new float[] { 0.0F, 1.0F }, Shader.TileMode.CLAMP));
  }

  @Override
  public void applyValue(GraphicalContext context, int value)
  {
    // Cleared first, since a paint's shader overrides its colour; a colour set after a gradient
    // would otherwise stay hidden.
    context.getPaint().setShader(null);
    context.setFillColor(value);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Only a two-element tuple naming linearGradient uses the stored gradient. Anything else is
    // parsed as a colour.
    if ((values.size() == 2) && (values.get(1).equals("linearGradient")))
    {
      applyGradient(context);
      return;
    }
    super.execute(context, values);
  }
}
