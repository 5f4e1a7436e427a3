package com.google.a.i.a.d.canvasops;

import com.google.analytics.view.ColorUtil;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class AddColorStopOperation extends CanvasOperation {
  /**
   * Parses to three top-level slots: unknown, int, and one nested list of two ints. The list
   * counts as one element, hence arity 3.
   */
  private static final char[] SIGNATURE = {'?', 'I', '[', 'I', 'I', ']'};

  public AddColorStopOperation() {
    super("addColorStop", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 3);
    int stop = args.getInt(1);
    int color = ColorUtil.parseColorOrNull(args.getString(2));
    gc.getShadow().addColorStop(stop, color);
  }
}
