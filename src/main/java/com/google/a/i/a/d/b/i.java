package com.google.a.i.a.d.b;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.deepe.core.image.LoadRequest;
import com.google.a.d_2;

public final class i extends a
{
  /**
   * Slot 1 is the image source string, followed by up to eight doubles depending on the variant.
   */
  private static final char[] a = { '?', 'S', 'D', 'D', 'D', 'D', 'D', 'D', 'D', 'D' };

  public i(d_2 owner)
  {
    super(owner, "drawImage", a);
  }

  private final void b(com.google.a.i.a.d.g context, Bitmap bitmap, com.google.a.i.a.d.a.d values)
  {
    context.a(bitmap, values.c(2), values.c(3));
  }

  private final void d(com.google.a.i.a.d.g context, Bitmap bitmap, com.google.a.i.a.d.a.d values)
  {
    int sourceX = Math.round(values.c(2));
    int sourceY = Math.round(values.c(3));
    // Position and size are rounded separately, so x 1.4 and width 2.4 give left 1 and right 3.
    int sourceRight = sourceX + Math.round(values.c(4));
    int sourceBottom = sourceY + Math.round(values.c(5));
    Rect source = new Rect(sourceX, sourceY, sourceRight, sourceBottom);
    float targetX = values.c(6);
    float targetY = values.c(7);
    float targetRight = targetX + values.c(8);
    float targetBottom = targetY + values.c(9);
    context.a(bitmap, source, new RectF(targetX, targetY, targetRight, targetBottom));
  }

  private final void c(com.google.a.i.a.d.g context, Bitmap bitmap, com.google.a.i.a.d.a.d values)
  {
    // The whole bitmap is scaled into x, y, width, height from slots 2-5.
    context.a(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(values.c(2), values.c(3), values.c(4) + values.c(2), values.c(5) + values.c(3)));
  }

  // The tuple length selects the drawImage variant.
  private void a(com.google.a.i.a.d.g context, Bitmap bitmap, com.google.a.i.a.d.a.d values)
  {
    switch (values.a())
    {
    case 4:
      b(context, bitmap, values);
      break;
    case 6:
      c(context, bitmap, values);
      break;
    case 10:
      d(context, bitmap, values);
      break;
    default:
      throw new IllegalArgumentException("The 'drawImage' has to be a 4, 6 or 10 element tuple but is " + values.a() + " element tuple.");
    }
    // Runs only after a draw succeeds. An unsupported length throws before reaching it.
    context.c();
  }

  private void a(com.google.a.i.a.d.g context, Drawable drawable, com.google.a.i.a.d.a.d values)
  {
    // Only bitmap drawables can be drawn; any other drawable type throws.
    if (!(drawable instanceof BitmapDrawable))
      throw new RuntimeException("Canvas operation 'drawImage' expects a BitmapDrawable but received a " + drawable.getClass().getName());
    a(context, ((BitmapDrawable)drawable).getBitmap(), values);
  }

  private void a(final com.google.a.i.a.d.g context, String source, final com.google.a.i.a.d.a.d values)
  {
    // A null or empty source draws nothing and raises no error.
    if (TextUtils.isEmpty(source))
      return;
    LoadRequest request = LoadRequest.from(source);
    request.width = 0;
    request.height = 0;
    request.fadeIn = false;
    c().f().a(request, new com.google.a.d.g.a()
    {
      // Ignores its drawable. Only a(Drawable) draws.
      public void b(Drawable drawable)
      {
      }

      public void a(Drawable drawable)
      {
        i.this.a(context, drawable, values);
      }
    });
  }

  public void a(com.google.a.i.a.d.g context, com.google.a.i.a.d.a.d values)
  {
    String source = values.e(1);
    // A cache miss, an entry of another type, or a null bitmap falls through to loading by source.
    Object cached = c().b().b(source);
    Bitmap bitmap;
    if (cached instanceof com.google.a.i.a.f.a)
      bitmap = ((com.google.a.i.a.f.a)cached).e();
    else
      bitmap = null;
    if (bitmap != null)
    {
      a(context, bitmap, values);
      return;
    }
    a(context, source, values);
  }
}
