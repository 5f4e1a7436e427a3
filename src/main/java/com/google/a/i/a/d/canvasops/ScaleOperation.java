/*
 * Implements the scale command: after requiring exactly three arguments, it reads slots 1 and 2 as
 * floats and passes them to the context's scale as the x and y factors.
 */
package com.google.a.i.a.d.canvasops;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Scale operation.
 *
 */
public class ScaleOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'D', 'D' };

  public ScaleOperation(ComponentContext owner) {
    super(owner, "scale", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 3);
    gc.scale(args.getFloat(1), args.getFloat(2));
  }
}
