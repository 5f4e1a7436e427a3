/*
 * Implements textAlign by mapping the string in slot 1 to a horizontal paint alignment and setting
 * it on the context's shared paint, after requiring exactly two arguments.
 */
package com.google.a.i.a.d.canvasops;

import android.graphics.Paint;

import com.google.engine.ComponentContext;
import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

public class TextAlignOperation extends CanvasOperation {

  private static final char[] SIGNATURE = { '?', 'S' };

  public TextAlignOperation(ComponentContext owner) {
    super(owner, "textAlign", SIGNATURE);
  }

  /**
   * "start" always maps to LEFT and "end" to RIGHT, whatever the text direction, and any unknown
   * value falls back to LEFT.
   */
  private Paint.Align toAlign(String align) {
    switch (align) {
      case "left":
        return Paint.Align.LEFT;
      case "center":
        return Paint.Align.CENTER;
      case "right":
        return Paint.Align.RIGHT;
      case "start":
        return Paint.Align.LEFT;
      case "end":
        return Paint.Align.RIGHT;
      default:
        return Paint.Align.LEFT;
    }
  }

  @Override
  public void execute(GraphicalContext gc, ValueList args) {
    checkArity(args, 2);
    String align = (String) args.get(1);
    // A null value is swapped for "left" before the switch, which would otherwise throw
    // NullPointerException.
    gc.getPaint().setTextAlign(toAlign(align != null ? align : "left"));
  }
}
