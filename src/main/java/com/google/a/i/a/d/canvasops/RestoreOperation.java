/*
 * Implements restore by calling restore on the graphical context; unlike most operations here, it
 * neither checks nor reads its arguments.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class RestoreOperation extends CanvasOperation {
  private static final char[] SIGNATURE = {'?'};

  public RestoreOperation() {
    super("restore", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    gc.restore();
  }
}
