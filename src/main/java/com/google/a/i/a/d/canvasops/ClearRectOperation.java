/*
 * Clears a rectangle given as x, y, width and height to transparent pixels by clipping the canvas
 * to it and drawing in CLEAR mode.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Canvas;
import android.graphics.PorterDuff;

import com.google.engine.ComponentContext;

public class ClearRectOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'D', 'D', 'D', 'D' };

  public ClearRectOperation(ComponentContext owner)
  {
    super(owner, "clearRect", SIGNATURE);
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Four doubles after slot 0 make a 5-element tuple.
    checkArity(values, 5);
    float x = values.getFloat(1);
    float y = values.getFloat(2);
    float width = values.getFloat(3);
    float height = values.getFloat(4);
    Canvas canvas = context.getCanvas();
    // The canvas is saved first and restored afterwards, so only the rectangle is cleared and later
    // drawing keeps the old clip.
    canvas.save();
    // Width and height become edges: x 10 with width 5 clears from 10 to 15.
    canvas.clipRect(x, y, x + width, y + height);
    // CLEAR zeroes the pixels, leaving them transparent.
    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
    canvas.restore();
  }
}
