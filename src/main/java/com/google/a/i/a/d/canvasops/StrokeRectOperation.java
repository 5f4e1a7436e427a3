/*
 * Implements strokeRect by setting the shared paint to outline style with the context's stroke
 * colour and line width, then drawing the rectangle from slots 1 to 4 at once without touching the
 * current path.
 */
package com.google.a.i.a.d.canvasops;

import android.graphics.Paint;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Stroke a rectangle.
 *
 */
public class StrokeRectOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public StrokeRectOperation(ComponentContext owner) {
    super(owner, "strokeRect", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 5);
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColorWithAlpha());
    gc.getPaint().setStrokeWidth(gc.getLineWidth());
    float x = args.getFloat(1);
    float y = args.getFloat(2);
    float w = args.getFloat(3);
    float h = args.getFloat(4);
    // As in rect, x=2, y=3, w=4 and h=5 give edges 2, 3, 6 and 8; the paint settings made above
    // persist after this call.
    gc.drawRect(x, y, x + w, y + h);
  }
}
