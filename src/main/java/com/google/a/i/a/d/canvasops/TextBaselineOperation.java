/*
 * Implements textBaseline: after requiring exactly two arguments, it stores the string in slot 1
 * unchecked, and StrokeTextOperation later treats a null or unknown value as alphabetic.
 */
package com.google.a.i.a.d.canvasops;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class TextBaselineOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'S' };

  public TextBaselineOperation(ComponentContext owner) {
    super(owner, "textBaseline", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 2);
    // StrokeTextOperation reads it back through getTextBaseline to choose its vertical alignment.
    gc.setTextBaseline((String) args.get(1));
  }
}
