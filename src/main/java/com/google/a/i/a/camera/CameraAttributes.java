/*
 * Applies camera properties to a CameraView. onAttach walks every property key, and applyOption
 * sends "mode", "device-position" and "flash" to helpers that turn the string values into the
 * integer codes CameraView expects. Empty or unrecognised values leave the view unchanged, and
 * other keys are ignored.
 */
package com.google.a.i.a.camera;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

public class CameraAttributes extends ViewPropertyReader<CameraView> {
  public CameraAttributes(ComponentContext host) {
    super(host);
  }

  private void applyMode(CameraView node, PropertyReader props) {
    String mode = props.getString("mode");
    if (StringUtil.isEmpty(mode)) {
      return;
    }
    // "scanCode" sets mode 1, which CameraView treats as scan mode; "normal" sets 0.
    switch (mode) {
      case "normal":
        node.setMode(0);
        break;

      case "scanCode":
        node.setMode(1);
        break;
    }
  }

  private void applyDevicePosition(CameraView node, PropertyReader props) {
    String pos = props.getString("device-position");
    if (StringUtil.isEmpty(pos)) {
      return;
    }
    // CameraView turns code 2 (front) into facing 1 and code 3 (back) into facing 0.
    switch (pos) {
      case "front":
        node.setDevicePosition(2);
        break;

      case "back":
        node.setDevicePosition(3);
        break;
    }
  }

  private void applyFlash(CameraView node, PropertyReader props) {
    String flash = props.getString("flash");
    if (StringUtil.isEmpty(flash)) {
      return;
    }
    // These codes index CameraView's flash table: "on" is 2, which gives controller mode 1.
    switch (flash) {
      case "on":
        node.setFlash(2);
        break;

      case "off":
        node.setFlash(1);
        break;

      case "auto":
        node.setFlash(0);
        break;
    }
  }

  @Override
  public void onAttach(CameraView node, PropertyReader props) {
    for (String key : props.keys()) {
      applyOption(key, props, node);
    }
  }

  protected void applyOption(String name, PropertyReader props, CameraView node) {
    switch (name) {
      case "mode":
        applyMode(node, props);
        break;

      case "device-position":
        applyDevicePosition(node, props);
        break;

      case "flash":
        applyFlash(node, props);
        break;
    }
  }
}
