/*
 * Contract for one canvas operation: run against a context and a value tuple, and report its
 * argument type codes and name.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public abstract interface CanvasCommand
{
  public abstract void execute(GraphicalContext context, ValueList values);

  public abstract char[] getArgTypes();

  public abstract String getName();
}
