/*
 * Builds picker views for the "picker" type and routes script method calls to them. createView
 * makes a bare PickerView on the host context. getHandler returns one PickerPropertyUpdater,
 * created in the constructor and shared by every picker this factory makes. loadValue casts the
 * view and passes the method name to dispatch, which knows only "setData" and hands the bundle to
 * the updater to replace the picker's model.
 */
package com.google.ui.widget;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;

/**
 * Component factory that creates picker views.
 */
public class PickerComponentFactory extends BaseViewComponent {
  private final PickerPropertyUpdater updater;
  /**
   * Names published through getBridgeObject; dispatch has a case for the one name listed.
   */
  private static String[] methodNames = {
      "setData"
  };

  public PickerComponentFactory(ComponentContext componentContext) {
    super(componentContext);
    updater = new PickerPropertyUpdater(componentContext);
  }

  private void applyData(PickerView component, PropertyReader bundle) {
    updater.applyData(component, bundle);
  }

  @Override
  public View createView(PropertyReader properties) {
    return createComponent(properties);
  }

  @Override
  public ObjectHandler getHandler(Object componentObject) {
    return getUpdater((PickerView) componentObject);
  }

  public PickerPropertyUpdater getUpdater(PickerView sampleView) {
    return updater;
  }

  @Override
  public Object loadValue(
      View view,
      String key,
      PropertyReader bundle,
      EventContext eventContext) {
    return dispatch((PickerView) view, key, bundle, eventContext);
  }

  public Object dispatch(
      PickerView component,
      String methodName,
      PropertyReader bundle,
      EventContext eventContext) {
    switch (methodName) {
      // Call to update the picker data.
      case "setData": applyData(component, bundle); break;
    }
    // Every call returns null, and a method name with no case is ignored.
    return null;
  }

  @Override public String getType() {
    return "picker";
  }

  public PickerView createComponent(PropertyReader properties) {
    // The properties argument is not read, so the view starts with no model, range key or selected
    // values.
    return new PickerView(getHost());
  }

  @Override
  public final Object getBridgeObject() {
    return ViewBuilder.buildBridgeObject(methodNames);
  }
}
