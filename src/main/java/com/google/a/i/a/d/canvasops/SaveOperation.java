/*
 * Implements save by calling save on the graphical context, so that a later restore can return to
 * that state; the arguments are neither checked nor read.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class SaveOperation extends CanvasOperation {
  private static final char[] SIGNATURE = {'?'};

  public SaveOperation() {
    super("save", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    gc.save();
  }
}
