/*
 * Registers the "camera" component. createView builds a CameraView and registers it for activity
 * results, and destroy unregisters and releases it. Script commands arrive through loadValue and
 * are forwarded to the view, with takePhoto's quality string turned into an index. Event
 * subscription changes set flags on a CameraController that is created lazily for each view and
 * stored as the view's listener, so the view's callbacks reach scripts only for subscribed events.
 */
package com.google.a.i.a.camera;

import android.view.View;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;

public class CameraBuilder extends BaseViewComponent {
  /**
   * These are the command names exposed through getBridgeObject, and each one has a branch in
   * invoke.
   */
  private static String[] commands = new String[] {
    "takePhoto",
    "startRecord",
    "stopRecord"
  };
  private final CameraAttributes attributes;

  public CameraBuilder(ComponentContext host) {
    super(host);
    attributes = new CameraAttributes(host);
  }

  private void setStoppedState(CameraView node, boolean stopped) {
    getController(node).setStopped(stopped);
  }

  private void setErrorState(CameraView node, boolean error) {
    getController(node).setError(error);
  }

  // Maps the quality argument to 0 (normal), 1 (high) or 2 (low).
  private int qualityIndex(String quality) {
    // Null, empty and unrecognised values all fall back to 0.
    if (StringUtil.isEmpty(quality)) {
      return 0;
    }
    switch (quality) {
      case "normal":
        return 0;

      case "high":
        return 1;

      case "low":
        return 2;
    }
    return 0;
  }

  private CameraController getController(CameraView node) {
    // The controller is stored on the view, so the first event toggle creates it and later toggles
    // reuse the same flags.
    CameraController controller = node.getListener();
    if (controller == null) {
      controller = new CameraController(getHost(), node);
      node.setListener(controller);
    }

    return controller;
  }

  private void setScanCodeState(CameraView node, boolean scanCode) {
    getController(node).setScanCode(scanCode);
  }

  private void setInitDoneState(CameraView node, boolean initDone) {
    getController(node).setInitDone(initDone);
  }

  @Override
  public View createView(PropertyReader props) {
    return createCameraView(props);
  }

  @Override
  public ObjectHandler getHandler(Object view) {
    return getAttributes((CameraView) view);
  }

  public CameraAttributes getAttributes(CameraView node) {
    return attributes;
  }

  @Override
  public Object loadValue(View view, String name, PropertyReader args, EventContext evt) {
    return invoke((CameraView) view, name, args, evt);
  }

  public Object invoke(CameraView node, String name, PropertyReader args, EventContext evt) {
    // Unknown names do nothing, and every command returns null.
    switch (name) {
      case "takePhoto":
        node.takePhoto(qualityIndex(args.getString("quality")));
        break;

      case "startRecord":
        node.startRecord();
        break;

      case "stopRecord":
        node.stopRecord();
        break;

    }
    return null;
  }

  @Override
  public String getType() {
    return "camera";
  }

  @Override
  public void onUpdate(String type, View view, String event, boolean isAdd) {
    setEventEnabled(type, (CameraView) view, event, isAdd);
  }

  public void setEventEnabled(String type, CameraView node, String event, boolean add) {
    // Only these four camera events are handled here; any other event name goes to the superclass.
    switch (event) {
      case "stop":
        setStoppedState(node, add);
        return;

      case "error":
        setErrorState(node, add);
        return;

      case "initdone":
        setInitDoneState(node, add);
        return;

      case "scancode":
        setScanCodeState(node, add);
        return;
    }
    super.onUpdate(type, node, event, add);
  }

  public CameraView createCameraView(PropertyReader props) {
    CameraView view = new CameraView(getHost());
    // Registering lets activity state changes start and stop the preview.
    getHost().addActivityResultListener(view);
    return view;
  }

  @Override
  public void release(View view) {
    destroy((CameraView) view);
  }

  public void destroy(CameraView node) {
    // Undoes the registration made in createCameraView, then stops the camera thread before the
    // superclass release.
    getHost().removeActivityResultListener(node);
    node.release();
    super.release(node);
  }

  @Override
  public final Object getBridgeObject() {
    return ViewBuilder.buildBridgeObject(commands);
  }
}
