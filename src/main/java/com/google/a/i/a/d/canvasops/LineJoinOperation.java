/*
 * Canvas operation lineJoin: maps the name in slot 1 to a Paint.Join and sets it as the stroke
 * join of the context's Paint, so strokes drawn with that Paint use it.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Paint;

public class LineJoinOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'S' };

  public LineJoinOperation()
  {
    super("lineJoin", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    checkArity(values, 2);
    // The cast throws ClassCastException when slot 1 holds anything other than a String.
    String name = (String)values.get(1);
    // Matching is case-sensitive. Any other name leaves join null when it is set.
    Paint.Join join = null;
    if (name.equals("bevel"))
      join = Paint.Join.BEVEL;
    else if (name.equals("miter"))
      join = Paint.Join.MITER;
    else if (name.equals("round"))
      join = Paint.Join.ROUND;
    context.getPaint().setStrokeJoin(join);
  }
}
