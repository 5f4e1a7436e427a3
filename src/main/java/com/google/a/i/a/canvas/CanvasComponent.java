/*
 * Exposes the canvas element to script: it builds CanvasViews, answers the toBlob and toDataURL
 * bridge calls, and frees the view's bitmap on release. Both exports share encodeCanvas, which
 * compresses the view's current bitmap in the requested format. toBlob hands the bytes to a script
 * callback as an ArrayBuffer, while toDataURL returns a base64 data URL string. Attribute reads
 * and writes go through one CanvasAttributeHandler shared by all views.
 */
package com.google.a.i.a.canvas;

import android.graphics.Bitmap;
import android.view.View;

import com.deepe.common.util.Base64Util;
import com.eclipsesource.v8.V8ArrayBuffer;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.binding.EventContext;
import com.google.analytics.binding.V8Buffers;
import com.google.analytics.binding.V8Function;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.image.decode.ImageData;
import com.google.a.i.a.d.values.ImageFormat;

import java.io.ByteArrayOutputStream;

public class CanvasComponent extends BaseViewComponent {
  static String[] supportedMethods = new String[]{"toBlob", "toDataURL"};
  private final CanvasAttributeHandler propertyHandler;

  public CanvasComponent(ComponentContext context) {
    super(context);
    propertyHandler = new CanvasAttributeHandler(context);
  }

  private void exportBlob(CanvasView canvasView, PropertyReader properties) {
    ImageData imageData = encodeCanvas(canvasView, properties);
    // The callback is optional. When present, it receives (buffer, mimeType) on success, or a
    // single null when encoding produced no data.
    V8Function callback = (V8Function) properties.get("onSuccess");
    if (!imageData.isEmpty()) {
      V8ArrayBuffer buffer = V8Buffers.toV8ArrayBufferFromBytes(imageData.data, getHost());
      if (callback != null) {
        callback.call(buffer, imageData.mimeType);
      }
      // The buffer is closed as soon as the callback returns, so the script side cannot rely on
      // the handle after that.
      if (buffer != null) {
        buffer.close();
      }
    } else {
      if (callback != null) {
        callback.call((Object) null);
      }
    }
  }

  private String exportDataUrl(CanvasView canvasView, PropertyReader properties) {
    ImageData imageData = encodeCanvas(canvasView, properties);
    if (!imageData.isEmpty()) {
      String base64 = Base64Util.encode(imageData.data);
      if (base64 != null) {
        return "data:" + imageData.mimeType + ";base64," + base64;
      }
    }
    // Returned when encoding failed or when base64 encoding gave null, which yields an empty data
    // URL.
    return "data:,";
  }

  private ImageData encodeCanvas(CanvasView canvasView, PropertyReader properties) {
    ImageData imageData = new ImageData();
    try {
      ImageFormat imageFormat = ImageFormat.fromMimeType(properties.getString("mimeType"));
      int quality = imageFormat.getQuality();
      Float qualityFromJs = properties.getFloat("quality");
      if (qualityFromJs != null) {
        // Script gives quality from 0 to 1, while Bitmap.compress takes 0 to 100, so 0.5 becomes
        // 50; the cast truncates any fraction.
        quality = (int) (qualityFromJs * 100);
      }
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      Bitmap bitmap = canvasView.getBitmap();
      bitmap.compress(imageFormat.getFormat(), quality, stream);
      imageData.data = stream.toByteArray();
      imageData.mimeType = imageFormat.getMimeType();
    } catch (Exception e) {
      getHost().getTargetListener().addListener(ErrorInfo.of("canvas to byte array error. ", e));
      e.printStackTrace();
    }
    return imageData;
  }

  @Override public View createView(PropertyReader properties) {
    return this.createCanvas(properties);
  }

  @Override public ObjectHandler getHandler(Object obj) {
    return this.getPropertyHandler((CanvasView) obj);
  }

  public CanvasAttributeHandler getPropertyHandler(CanvasView view) {
    return propertyHandler;
  }

  @Override public Object loadValue(View view, String key, PropertyReader properties, EventContext event) {
    return this.loadValue((CanvasView) view, key, properties, event);
  }

  public Object loadValue(CanvasView canvasView, String key, PropertyReader properties, EventContext event) {
    switch (key) {
      case "toBlob":
        this.exportBlob(canvasView, properties);
        break;
      case "toDataURL":
        return this.exportDataUrl(canvasView, properties);
    }
    return null;
  }

  @Override public String getType() {
    return "canvas";
  }

  @Override
  public final Object getBridgeObject() {
    return ViewBuilder.buildBridgeObject(supportedMethods);
  }

  @Override public PropertyReader getDefaultAttributes() {
    PropertyReader defaultProperties = new PropertyReader();
    // These are the same 300×150 defaults as the canvas size CanvasView records.
    defaultProperties.put("height", 150);
    defaultProperties.put("width", 300);
    return defaultProperties;
  }

  public CanvasView createCanvas(PropertyReader properties) {
    return new CanvasView(this.getHost());
  }

  @Override public void release(View view) {
    this.release((CanvasView) view);
  }

  public void release(CanvasView canvasView) {
    // The bitmap is recycled and the auto-flush loop stopped before the base class releases the
    // view.
    canvasView.releaseBitmap();
    super.release(canvasView);
  }
}
