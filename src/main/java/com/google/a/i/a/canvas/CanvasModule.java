/*
 * Script-facing "$graphics" module that creates a GraphicalContext for a given CanvasView and
 * serves init, flush, getImageData and putImageData calls on it. Drawing commands are registered
 * by name in one map. A flush passes the buffered action list to the "actionlist" command, which
 * holds that same map so it can dispatch entries to the other commands, and then invalidates the
 * view so the bitmap reaches the screen. Pixel reads and writes convert between the script's RGBA
 * byte order and Android's packed ARGB colours.
 */
package com.google.a.i.a.canvas;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.eclipsesource.v8.V8ArrayBuffer;
import com.eclipsesource.v8.V8TypedArray;
import com.eclipsesource.v8.utils.TypedArray;
import com.google.analytics.binding.V8Buffers;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.engine.module.ModuleBase;
import com.google.a.i.a.d.canvasops.ActionListOperation;
import com.google.a.i.a.d.canvasops.AddColorStopOperation;
import com.google.a.i.a.d.canvasops.ArcOperation;
import com.google.a.i.a.d.canvasops.BeginPathOperation;
import com.google.a.i.a.d.canvasops.BezierCurveOperation;
import com.google.a.i.a.d.canvasops.CanvasCommand;
import com.google.a.i.a.d.canvasops.ClearRectOperation;
import com.google.a.i.a.d.canvasops.ClosePathOperation;
import com.google.a.i.a.d.canvasops.DrawImageOperation;
import com.google.a.i.a.d.canvasops.EllipseOperation;
import com.google.a.i.a.d.canvasops.FillOperation;
import com.google.a.i.a.d.canvasops.FillRectOperation;
import com.google.a.i.a.d.canvasops.FillStyleOperation;
import com.google.a.i.a.d.canvasops.FillTextOperation;
import com.google.a.i.a.d.canvasops.FontOperation;
import com.google.a.i.a.d.canvasops.GlobalAlphaOperation;
import com.google.a.i.a.d.canvasops.LineCapOperation;
import com.google.a.i.a.d.canvasops.LineJoinOperation;
import com.google.a.i.a.d.canvasops.LineToOperation;
import com.google.a.i.a.d.canvasops.LineWidthOperation;
import com.google.a.i.a.d.canvasops.LinearGradientOperation;
import com.google.a.i.a.d.canvasops.MoveToOperation;
import com.google.a.i.a.d.canvasops.QuadraticCurveOperation;
import com.google.a.i.a.d.canvasops.RectOperation;
import com.google.a.i.a.d.canvasops.RestoreOperation;
import com.google.a.i.a.d.canvasops.RotateOperation;
import com.google.a.i.a.d.canvasops.SaveOperation;
import com.google.a.i.a.d.canvasops.ScaleOperation;
import com.google.a.i.a.d.canvasops.StrokeOperation;
import com.google.a.i.a.d.canvasops.StrokeRectOperation;
import com.google.a.i.a.d.canvasops.StrokeStyleOperation;
import com.google.a.i.a.d.canvasops.StrokeTextOperation;
import com.google.a.i.a.d.canvasops.TextAlignOperation;
import com.google.a.i.a.d.canvasops.TextBaselineOperation;
import com.google.a.i.a.d.canvasops.TranslateOperation;
import com.google.a.i.a.d.values.ListBackedValueList;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CanvasModule extends ModuleBase {
  /**
   * Keyed by each command's own name, so a later command with the same name replaces the earlier
   * one.
   */
  private final Map<String, CanvasCommand> handlers = new HashMap<>();

  public CanvasModule(ComponentContext context) {
    super(context);
    registerHandlers(context);
  }

  private int readInt(PropertyReader properties, String key) {
    // Missing keys read as 0. An init with a zero or missing width or height leaves the canvas
    // with no bitmap, only a bare Canvas.
    Integer value = properties.getInteger(key);
    return value != null ? value : 0;
  }

  private Bitmap createBitmapFromArray(int width, int height, V8TypedArray pixels) {
    // The product is computed as a long, so large sizes cannot overflow past the check. The data
    // must hold at least four bytes per pixel. The typed array is closed on this failure path as
    // well as after copying.
    if (width <= 0 || height <= 0 || (long) width * height * 4L > pixels.length()) {
      pixels.close();
      throw new IllegalArgumentException("Image data does not match width " + width + " and height " + height);
    }
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    int offset = 0;
    for (int row = 0; row < height; row++) {
      for (int column = 0; column < width; column++) {
        // Source bytes are RGBA per pixel, so pixel (column 2, row 1) of an image 3 pixels wide
        // starts at offset (1·3+2)·4 = 20.
        int alpha = pixels.getInteger(offset + 3);
        int red = pixels.getInteger(offset);
        int green = pixels.getInteger(offset + 1);
        int blue = pixels.getInteger(offset + 2);
        bitmap.setPixel(column, row, Color.argb(alpha, red, green, blue));
        offset += 4;
      }
    }
    pixels.close();
    return bitmap;
  }

  private V8ArrayBuffer readPixels(GraphicalContext context, int x, int y, int width, int height) {
    long size = (long) width * height * 4L;
    // allocateDirect takes an int, so more than Integer.MAX_VALUE bytes is rejected along with
    // non-positive sizes.
    if (width <= 0 || height <= 0 || size > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Invalid image data size " + width + "x" + height);
    }
    // Bytes are written one after another from the buffer's start in RGBA order, which matches the
    // layout createBitmapFromArray reads.
    V8ArrayBuffer data = V8Buffers.toV8ArrayBuffer(ByteBuffer.allocateDirect((int) size), getHost());
    Bitmap bitmap = context.getCanvasView().getBitmap();
    int bitmapWidth = bitmap.getWidth();
    int bitmapHeight = bitmap.getHeight();
    for (int row = 0; row < height; ++row) {
      long cy = (long) y + row;
      for (int column = 0; column < width; ++column) {
        long cx = (long) x + column;
        int color = 0;
        // Pixels outside the bitmap read as 0, which is transparent black. With x = -1, the first
        // column of every row is zero.
        if (cx >= 0 && cx < bitmapWidth && cy >= 0 && cy < bitmapHeight) {
          color = bitmap.getPixel((int) cx, (int) cy);
        }
        data.put((byte) Color.red(color));
        data.put((byte) Color.green(color));
        data.put((byte) Color.blue(color));
        data.put((byte) Color.alpha(color));
      }
    }
    return data;
  }

  private Object getImageData(GraphicalContext context, PropertyReader properties) {
    int x = properties.getInteger("x");
    int y = properties.getInteger("y");
    int width = properties.getInteger("width");
    int height = properties.getInteger("height");
    return readPixels(context, x, y, width, height);
  }

  private void register(CanvasCommand command) {
    handlers.put(command.getName(), command);
  }

  private void putImageData(GraphicalContext context, PropertyReader properties) {
    int width = properties.getInteger("width");
    int height = properties.getInteger("height");
    int x = properties.getInteger("x");
    int y = properties.getInteger("y");
    int dirtyX = properties.getInteger("dirtyX");
    int dirtyY = properties.getInteger("dirtyY");
    int dirtyWidth = properties.getInteger("dirtyWidth");
    int dirtyHeight = properties.getInteger("dirtyHeight");
    // The dirty area of the data is drawn at the same place from x, y.
    Rect src = new Rect(dirtyX, dirtyY, dirtyX + dirtyWidth, dirtyY + dirtyHeight);
    // Example: x=10, y=20 and a dirty area at (2, 3) of size 4×5 copy the source rect (2,3)-(6,8)
    // to (12,23)-(16,28). Both rects are the same size, so nothing is scaled.
    RectF dst = new RectF(x + dirtyX, y + dirtyY, x + dirtyX + dirtyWidth, y + dirtyY + dirtyHeight);
    TypedArray buffer = (TypedArray) properties.get("data");
    // The whole data array is decoded into a width×height bitmap, even though only the dirty part
    // is drawn.
    Bitmap bitmap = createBitmapFromArray(width, height, buffer.getV8TypedArray());
    context.drawBitmapRect(bitmap, src, dst);
  }

  private void flush(GraphicalContext context, PropertyReader properties) {
    List<Object> actionList = properties.getList("actionlist", Object.class);
    // Without an action list nothing runs and the view is not invalidated.
    if (actionList != null) {
      CanvasCommand command = handlers.get("actionlist");
      if (command != null) {
        command.execute(context, new ListBackedValueList(actionList));
      }
      // Invalidation makes CanvasView.onDraw copy the updated bitmap to the screen, even when no
      // actionlist command is registered.
      context.invalidate();
    }
  }

  public Object invoke(GraphicalContext context, String method, PropertyReader properties, EventContext event) {
    // Only getImageData returns a value; every other method, including unknown names, yields null.
    switch (method) {
      case "getImageData":
        return getImageData(context, properties);
      case "init":
        int width = readInt(properties, "width");
        int height = readInt(properties, "height");
        // init must run before any drawing, because it creates the context's paint, state stack,
        // gradient and path and then sizes the bitmap.
        context.init(width, height);
        break;
      case "flush":
        flush(context, properties);
        break;
      case "putImageData":
        putImageData(context, properties);
        break;
      default:
        break;
    }
    return null;
  }

  @Override
  public Object loadValue(Object type, String method, PropertyReader properties, EventContext event) {
    return invoke((GraphicalContext) type, method, properties, event);
  }

  @Override
  public Object create(String type, PropertyReader properties) {
    return createContext(type, properties);
  }

  @Override
  public String getType() {
    return "$graphics";
  }

  void registerHandlers(ComponentContext context) {
    register(new BeginPathOperation());
    register(new ClosePathOperation(context));
    register(new SaveOperation());
    register(new RestoreOperation());
    register(new StrokeOperation());
    register(new StrokeRectOperation(context));
    register(new FillOperation());
    register(new FillRectOperation(context));
    register(new LinearGradientOperation(context));
    register(new AddColorStopOperation());
    register(new FillStyleOperation());
    register(new StrokeStyleOperation());
    register(new GlobalAlphaOperation());
    register(new LineWidthOperation(context));
    register(new LineCapOperation());
    register(new LineJoinOperation());
    register(new FontOperation(context));
    register(new TextBaselineOperation(context));
    register(new TextAlignOperation(context));
    register(new RectOperation(context));
    register(new QuadraticCurveOperation(context));
    register(new BezierCurveOperation(context));
    register(new EllipseOperation(context));
    register(new MoveToOperation(context));
    register(new LineToOperation(context));
    register(new DrawImageOperation(context));
    register(new FillTextOperation(context));
    register(new StrokeTextOperation(context));
    register(new ArcOperation(context));
    register(new ClearRectOperation(context));
    register(new RotateOperation());
    register(new TranslateOperation(context));
    register(new ScaleOperation(context));
    // This command receives the live map, so it can look up any command registered here.
    register(new ActionListOperation(context, handlers));
  }

  public GraphicalContext createContext(String type, PropertyReader properties) {
    // The parent property must name an existing canvas; otherwise an error is thrown rather than
    // returning a context without a view.
    CanvasView parent = (CanvasView) findObject(properties.getString("parent"), CanvasView.class);
    if (parent == null) {
      throw new IllegalStateException("GraphicalContext parent is not a Canvas");
    }
    return new GraphicalContext(parent);
  }
}
