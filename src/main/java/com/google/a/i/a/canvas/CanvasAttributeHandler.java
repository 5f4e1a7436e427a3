/*
 * Maps the canvasw, canvash and auto-flush attributes between the property system and a
 * CanvasView, and passes every other key to the base reader.
 */
package com.google.a.i.a.canvas;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

public class CanvasAttributeHandler extends ViewPropertyReader<CanvasView> {
  public CanvasAttributeHandler(ComponentContext componentContext) {
    super(componentContext);
  }

  private void applyAutoFlush(CanvasView canvasView, PropertyReader properties) {
    // A missing or null auto-flush value leaves the current setting untouched.
    Boolean autoFlush = properties.getBoolean("auto-flush");
    if (autoFlush != null) {
      canvasView.setAutoFlush(autoFlush);
    }
  }

  @Override
  public Object getValue(CanvasView variable, String key) {
    switch (key) {
      case "canvash":
        return variable.getCanvasHeight();
      case "canvasw":
        return variable.getCanvasWidth();
    }
    return super.getValue(variable, key);
  }

  @Override
  public void onAttach(CanvasView canvasView, PropertyReader properties) {
    super.onAttach(canvasView, properties);
    // Only keys that are present get applied. canvasw and canvash only record numbers in the view
    // and do not resize its bitmap; that happens when a GraphicalContext is initialised.
    for (String key : properties.keys()) {
      switch (key) {
        case "canvasw":
          int canvasWidth = properties.getInteger("canvasw");
          canvasView.setCanvasWidth(canvasWidth);
          break;
        case "auto-flush":
          this.applyAutoFlush(canvasView, properties);
          break;
        case "canvash":
          int canvasHeight = properties.getInteger("canvash");
          canvasView.setCanvasHeight(canvasHeight);
          break;
      }
    }
  }
}
