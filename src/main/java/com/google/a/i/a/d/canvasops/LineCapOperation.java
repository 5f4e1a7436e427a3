/*
 * Canvas operation lineCap: maps the name in slot 1 to a Paint.Cap and sets it as the stroke cap
 * of the context's Paint, so strokes drawn with that Paint use it.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Paint;

public class LineCapOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'S' };

  public LineCapOperation()
  {
    super("lineCap", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 2);
    // The cast throws ClassCastException when slot 1 holds anything other than a String.
    String name = (String)values.get(1);
    // Matching is case-sensitive. Any other name leaves cap null when it is set.
    Paint.Cap cap = null;
    if (name.equals("round"))
      cap = Paint.Cap.ROUND;
    else if (name.equals("square"))
      cap = Paint.Cap.SQUARE;
    else if (name.equals("butt"))
      cap = Paint.Cap.BUTT;
    context.getPaint().setStrokeCap(cap);
  }
}
