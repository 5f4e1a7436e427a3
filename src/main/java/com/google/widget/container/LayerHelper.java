package com.google.widget.container;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

final class LayerHelper {
  private final ViewGroup host;

  private Paint layerPaint;

  private boolean layerRequested;

  LayerHelper(ViewGroup paramViewGroup) {
    host = paramViewGroup;
  }

  private void updateLayer() {
  }

  /**
   * Runs at most once per helper. Below API 26 the host switches to a software layer unless it
   * already has one (1 is LAYER_TYPE_SOFTWARE).
   */
  void enableSoftwareLayer() {
    if (layerRequested)
      return;
    layerRequested = true;
    if ((Build.VERSION.SDK_INT < 26) && (1 != host.getLayerType()))
      host.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    updateLayer();
  }
}
