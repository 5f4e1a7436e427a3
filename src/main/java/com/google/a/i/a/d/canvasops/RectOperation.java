/*
 * Adds a rectangle to the context's current path for the rect command, taking x, y, width and
 * height from slots 1 to 4; this call draws nothing itself.
 */
package com.google.a.i.a.d.canvasops;

import android.graphics.Path;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Adds a rectangle shape to the current Path of the canvas.
 *
 */
public class RectOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public RectOperation(ComponentContext owner) {
    super(owner, "rect", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 5);
    float x = args.getFloat(1);
    float y = args.getFloat(2);
    float w = args.getFloat(3);
    float h = args.getFloat(4);
    // Width and height become the right and bottom edges, so x=10 and w=5 give left 10 and right
    // 15; the shape is added clockwise.
    gc.getPath().addRect(x, y, x + w, y + h, Path.Direction.CW);
  }
}
