/*
 * Base for canvas operations that take one string argument: execute checks for two slots, turns
 * slot 1 into an int with ColorUtil.parseColorOrNull and passes that int to applyValue.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import com.google.analytics.view.ColorUtil;

public abstract class IntValueOperation extends CanvasOperation
{
  public IntValueOperation(String name, char[] argTypes)
  {
    super(name, argTypes);
  }

  /**
   * Called once per execute, after the arity check and the conversion have both succeeded.
   */
  public abstract void applyValue(GraphicalContext context, int value);

  // Converts the string argument to an int and hands it on.
  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 2);
    // Subclasses get only the converted int, never the raw string.
    applyValue(context, ColorUtil.parseColorOrNull(values.getString(1)).intValue());
  }
}
