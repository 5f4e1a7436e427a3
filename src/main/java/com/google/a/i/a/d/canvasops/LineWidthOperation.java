/*
 * Canvas operation lineWidth: after checking for two slots, it passes slot 1 to
 * GraphicalContext.setLineWidth.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class LineWidthOperation extends CanvasOperation
{
  /**
   * Slot 1 is typed 'D', which matches the getFloat read in execute.
   */
  private static final char[] SIGNATURE = { '?', 'D' };

  public LineWidthOperation(ComponentContext owner)
  {
    super(owner, "lineWidth", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 2);
    // Slot 1 holds the width as a double, passed on as a float.
    context.setLineWidth(values.getFloat(1));
  }
}
