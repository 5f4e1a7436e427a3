/*
 * Implements stroke by setting the shared paint to outline style with the context's stroke colour
 * and line width, then passing the current path to fillPath; these paint settings stay on the
 * paint after the call.
 */
package com.google.a.i.a.d.canvasops;

import android.graphics.Paint;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

/**
 * Stroke operation without arguments.
 *
 */
public class StrokeOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?' };

  public StrokeOperation() {
    super("stroke", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    gc.getPaint().setStyle(Paint.Style.STROKE);
    gc.getPaint().setColor(gc.getStrokeColorWithAlpha());
    gc.getPaint().setStrokeWidth(gc.getLineWidth());
    gc.fillPath();
  }
}
