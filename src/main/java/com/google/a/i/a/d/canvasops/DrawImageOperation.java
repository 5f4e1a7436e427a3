/*
 * Draws an image in one of three forms chosen by tuple length: at a point, scaled into a
 * rectangle, or a source region into a target rectangle. The source string is first looked up in
 * the owner's view tree; a cached bitmap is drawn at once, otherwise the image is loaded through
 * the owner's loader and drawn from its callback using a copy of the arguments. Every successful
 * draw invalidates the context.
 */
package com.google.a.i.a.d.canvasops;

import com.google.a.i.a.canvas.GraphicalContext;
import com.google.a.i.a.d.values.ValueList;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.deepe.core.image.LoadRequest;
import com.google.a.i.a.d.values.ListBackedValueList;
import com.google.a.view.NullDrawableTarget;
import com.google.image.decode.ImageBitmap;

import java.util.ArrayList;
import java.util.List;
import com.google.engine.ComponentContext;

public final class DrawImageOperation extends CanvasOperation
{
  /**
   * Slot 1 is the image source string, followed by up to eight doubles depending on the variant.
   */
  private static final char[] SIGNATURE = { '?', 'S', 'D', 'D', 'D', 'D', 'D', 'D', 'D', 'D' };

  public DrawImageOperation(ComponentContext owner)
  {
    super(owner, "drawImage", SIGNATURE);
  }

  private final void drawAt(GraphicalContext context, Bitmap bitmap, ValueList values)
  {
    // Four-element form: slots 2 and 3 are x and y.
    context.drawBitmap(bitmap, values.getFloat(2), values.getFloat(3));
  }

  private final void drawRegion(GraphicalContext context, Bitmap bitmap, ValueList values)
  {
    // Slots 2 to 5 give the source rectangle, rounded because Rect holds ints; slots 6 to 9 give
    // the target as floats.
    int sourceX = Math.round(values.getFloat(2));
    int sourceY = Math.round(values.getFloat(3));
    // Position and size are rounded separately, so x 1.4 and width 2.4 give left 1 and right 3.
    int sourceRight = sourceX + Math.round(values.getFloat(4));
    int sourceBottom = sourceY + Math.round(values.getFloat(5));
    Rect source = new Rect(sourceX, sourceY, sourceRight, sourceBottom);
    float targetX = values.getFloat(6);
    float targetY = values.getFloat(7);
    float targetRight = targetX + values.getFloat(8);
    float targetBottom = targetY + values.getFloat(9);
    context.drawBitmapRect(bitmap, source, new RectF(targetX, targetY, targetRight, targetBottom));
  }

  private final void drawScaled(GraphicalContext context, Bitmap bitmap, ValueList values)
  {
    // The whole bitmap is scaled into x, y, width, height from slots 2-5.
    context.drawBitmapRect(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(values.getFloat(2), values.getFloat(3), values.getFloat(4) + values.getFloat(2), values.getFloat(5) + values.getFloat(3)));
  }

  // The tuple length selects the drawImage variant.
  private void draw(GraphicalContext context, Bitmap bitmap, ValueList values)
  {
    // Lengths 4, 6 and 10 are slot 0, the source and 2, 4 or 8 doubles.
    switch (values.size())
    {
    case 4:
      drawAt(context, bitmap, values);
      break;
    case 6:
      drawScaled(context, bitmap, values);
      break;
    case 10:
      drawRegion(context, bitmap, values);
      break;
    default:
      throw new IllegalArgumentException("The 'drawImage' has to be a 4, 6 or 10 element tuple but is " + values.size() + " element tuple.");
    }
    // Runs only after a draw succeeds. An unsupported length throws before reaching it.
    context.invalidate();
  }

  private void draw(GraphicalContext context, Drawable drawable, ValueList values)
  {
    // Only bitmap drawables can be drawn; any other drawable type throws.
    if (!(drawable instanceof BitmapDrawable))
      throw new RuntimeException("Canvas operation 'drawImage' expects a BitmapDrawable but received a " + drawable.getClass().getName());
    draw(context, ((BitmapDrawable)drawable).getBitmap(), values);
  }

  private void load(final GraphicalContext context, String source, ValueList current)
  {
    // A null or empty source draws nothing and raises no error.
    if (TextUtils.isEmpty(source))
      return;
    // The action list moves on to its next operation before a load ends, so the values are
    // copied now.
    List<Object> copy = new ArrayList<>();
    for (int index = 0; index < current.size(); index++)
      copy.add(index == 0 ? null : current.get(index));
    // Wrapped so draw reads the copy like the original tuple.
    final ValueList values = new ListBackedValueList(copy);
    LoadRequest request = LoadRequest.from(source);
    request.width = 0;
    request.height = 0;
    request.fadeIn = false;
    getOwner().getLoader().load(request, new NullDrawableTarget()
    {
      // A failed load draws nothing; only a loaded drawable is drawn.
      @Override
      public void onLoadSuccess(Drawable drawable)
      {
        // May run after execute has returned, in which case an exception from draw is raised
        // inside the loader's callback rather than to execute's caller.
        draw(context, drawable, values);
      }
    });
  }

  @Override
  public void execute(GraphicalContext context, ValueList values)
  {
    // Slot 1 is read as a string before any length check, so every form needs it.
    String source = values.getString(1);
    // A cache miss, an entry of another type, or a null bitmap falls through to loading by source.
    Object cached = getOwner().getViewTree().getObject(source);
    Bitmap bitmap;
    if (cached instanceof ImageBitmap)
      bitmap = ((ImageBitmap)cached).getBitmap();
    else
      bitmap = null;
    if (bitmap != null)
    {
      draw(context, bitmap, values);
      return;
    }
    // The cached path checks the tuple length at once; the load path only when the image arrives.
    load(context, source, values);
  }
}
