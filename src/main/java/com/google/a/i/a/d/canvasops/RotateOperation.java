package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Rotate operation.
 *
 */
public class RotateOperation extends CanvasOperation {
  private static final char[] SIGNATURE = {'?', 'D'};

  public RotateOperation() {
    super("rotate", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 2);
    float angle = args.getFloat(1);
    // the angle is given in radians, the canvas expects degrees
    double degrees = angle * 180.0f;
    gc.getCanvas().rotate((float) (degrees / Math.PI));
  }
}
