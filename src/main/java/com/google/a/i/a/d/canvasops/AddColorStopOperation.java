/*
 * Implements the addColorStop command: after requiring exactly three arguments, it parses the
 * colour string in slot 2 and adds it to the context's current gradient at the integer stop in
 * slot 1.
 */
package com.google.a.i.a.d.canvasops;

import com.google.analytics.view.ColorUtil;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class AddColorStopOperation extends CanvasOperation {
  /**
   * Three slots: unknown, the stop's index and its colour.
   */
  private static final char[] SIGNATURE = {'?', 'I', 'S'};

  public AddColorStopOperation() {
    super("addColorStop", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    // Slot 0 is never read.
    checkArity(args, 3);
    int stop = args.getInt(1);
    int color = ColorUtil.parseColorOrNull(args.getString(2));
    gc.getGradient().addColorStop(stop, color);
  }
}
