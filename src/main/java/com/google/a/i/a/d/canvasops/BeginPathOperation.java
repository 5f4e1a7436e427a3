/*
 * Starts a new path on the graphical context; nothing in the tuple is read, so no arity check is
 * made.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class BeginPathOperation extends CanvasOperation
{
  /**
   * Only slot 0 is declared, and no owner is passed.
   */
  private static final char[] SIGNATURE = { '?' };

  public BeginPathOperation()
  {
    super("beginPath", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    context.beginPath();
  }
}
