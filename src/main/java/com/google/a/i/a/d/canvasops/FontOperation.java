/*
 * Turns a family, weight, style and size from the tuple into a FontSpec, then sets the shared
 * paint's typeface and text size from it. Only the one family from slot 1 is added, and bold and
 * italic are read back from the spec.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.FontSpec;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Typeface;

import com.google.engine.ComponentContext;

import java.util.List;

public class FontOperation extends CanvasOperation
{
  private static final char[] SIGNATURE = { '?', 'S', 'S', 'S', 'D' };

  public FontOperation(ComponentContext owner)
  {
    super(owner, "font", SIGNATURE);
  }

  /**
   * The first family in the style asked; the default family when there is none.
   */
  public static Typeface createTypeface(List families, boolean bold, boolean italic)
  {
    // Bold and italic together give BOLD_ITALIC; neither gives NORMAL.
    int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
    // The first entry is cast to String, so a non-string entry throws.
    return Typeface.create(families.isEmpty() ? null : (String) families.get(0), style);
  }

  private FontSpec parseFont(ValueList values)
  {
    FontSpec font = new FontSpec();
    // Slot 1 is the family, 2 the weight, 3 the style and 4 the size.
    checkArity(values, 5);
    font.getFamily().add(values.getString(1));
    font.setWeight(values.getString(2));
    font.setStyle(values.getString(3));
    // The size is rounded to the nearest integer, so 12.5 becomes 13.
    font.setSize((int)Math.round(values.getDouble(4)));
    return font;
  }

  protected Typeface createTypeface(FontSpec font)
  {
    // Passes the families, then the two style flags, in that order.
    return createTypeface(font.getFamily(), font.isBold(), font.isItalic());
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // parseFont checks arity first, so a short tuple fails before the paint changes.
    FontSpec font = parseFont(values);
    context.getPaint().setTypeface(createTypeface(font));
    // Uses the rounded integer size.
    context.getPaint().setTextSize(font.getSize());
  }
}
