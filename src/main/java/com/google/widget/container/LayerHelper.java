package com.google.widget.container;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

final class LayerHelper {
  private final ViewGroup host;

  private Paint layerPaint;

  private boolean layerRequested;

  LayerHelper(ViewGroup host) {
    this.host = host;
  }

  private void updateLayer() {
  }

  /**
   * Runs at most once per helper. Below API 26 the host switches to a software layer unless it
   * already has one.
   */
  void enableSoftwareLayer() {
    if (layerRequested)
      return;
    layerRequested = true;
    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        && (View.LAYER_TYPE_SOFTWARE != host.getLayerType()))
      host.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    updateLayer();
  }
}
