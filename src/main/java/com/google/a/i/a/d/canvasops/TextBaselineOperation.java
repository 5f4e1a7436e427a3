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
  public void execute(GraphicalContext gc, ValueList headers) {
    checkArity(headers, 2);
    // Stored through setFont. StrokeTextOperation reads this value back through getFont to choose
    // its vertical alignment.
    gc.setFont((String) headers.get(1));
  }
}
