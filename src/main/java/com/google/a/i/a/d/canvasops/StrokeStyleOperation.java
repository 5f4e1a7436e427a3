/*
 * Implements strokeStyle; applyValue stores the given int as the context's stroke colour, while
 * the signature declares slot 1 as a string.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;

public class StrokeStyleOperation extends IntValueOperation {
  private static final char[] SIGNATURE = {'?', 'S'};

  public StrokeStyleOperation() {
    super("strokeStyle", SIGNATURE);
  }

  @Override
  public void applyValue(GraphicalContext gc, int value) {
    gc.setStrokeColor(value);
  }
}
