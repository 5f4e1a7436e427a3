/*
 * Changes only the paint preparation of the inherited text operation, so glyphs are filled in the
 * fill colour with alpha rather than stroked, under the name fillText.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;

import android.graphics.Paint;

import com.google.engine.ComponentContext;

public class FillTextOperation extends StrokeTextOperation
{
  public FillTextOperation(ComponentContext owner)
  {
    super("fillText", owner);
  }

  /**
   * Prepares the shared paint for filled text using the colour from context.getFillColorWithAlpha().
   */
  @Override
  protected void applyStrokeStyle(GraphicalContext context)
  {
    context.getPaint().setStyle(Paint.Style.FILL);
    context.getPaint().setColor(context.getFillColorWithAlpha());
  }
}
