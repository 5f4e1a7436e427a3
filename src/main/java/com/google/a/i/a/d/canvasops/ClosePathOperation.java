/*
 * Forwards a closePath request to the graphical context; unlike BeginPathOperation it is built
 * with an owner, though execute never uses it.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.engine.ComponentContext;

public class ClosePathOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?' };

  public ClosePathOperation(ComponentContext owner)
  {
    super(owner, "closePath", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Takes no arguments beyond slot 0.
    context.closePath();
  }
}
