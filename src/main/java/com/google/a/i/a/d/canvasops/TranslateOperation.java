/*
 * Implements translate by shifting the canvas origin by the x and y values in slots 1 and 2, after
 * requiring exactly three arguments.
 */
package com.google.a.i.a.d.canvasops;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Translation operation.
 *
 */
public class TranslateOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'D', 'D' };

  public TranslateOperation(ComponentContext owner) {
    super(owner, "translate", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 3);
    float x = args.getFloat(1);
    float y = args.getFloat(2);
    // The shift is applied straight to the canvas, so it stays in effect for later operations
    // until an enclosing restore undoes it.
    gc.getCanvas().translate(x, y);
  }
}
