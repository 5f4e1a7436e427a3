/*
 * Builds select views for the "select" type and routes script calls to them. createComponent gives
 * each SelectView a StyledSpinnerAdapter and a SelectItemListener that sends change events. The
 * shared SelectPropertyUpdater casts that adapter for items, color and font size, so it must be
 * attached first. loadValue passes the method name to dispatch. Its only case, "setData", replaces
 * the items through the updater.
 */
package com.google.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;

import java.util.List;

/**
 * Component factory that creates select views.
 */
public class SelectComponentFactory extends BaseViewComponent {
  private final SelectPropertyUpdater updater;
  private static String[] methodNames = { "setData" };

  public SelectComponentFactory(ComponentContext componentContext) {
    super(componentContext);
    updater = new SelectPropertyUpdater(componentContext);
  }

  private void applyData(SelectView component, PropertyReader bundle) {
    // A missing or null "data" list leaves the current items untouched.
    List<String> data = bundle.getList("data", null);
    if (data != null) {
      updater.setItems(component, data);
    }
  }

  private void attachAdapter(SelectView view) {
    StyledSpinnerAdapter adapter = new StyledSpinnerAdapter(getContext());
    view.setSpinnerAdapter(adapter);
  }

  @Override
  public View createView(PropertyReader propertyReader) {
    return createComponent(propertyReader);
  }

  @Override
  public ObjectHandler getHandler(Object componentObject) {
    return getUpdater((SelectView) componentObject);
  }

  public SelectPropertyUpdater getUpdater(SelectView sampleView) {
    return updater;
  }

  @Override
  public Object loadValue(View view, String key, PropertyReader bundle, EventContext eventContext) {
    return dispatch((SelectView) view, key, bundle, eventContext);
  }

  public Object dispatch(SelectView component, String methodName, PropertyReader bundle,
      EventContext eventContext) {
    switch (methodName) {
    // Call to update the items.
    case "setData":
      applyData(component, bundle);
      break;
    }
    // A method name with no case falls through and, like setData, returns null.
    return null;
  }

  @Override
  public String getType() {
    return "select";
  }

  public SelectView createComponent(PropertyReader properties) {
    // Built on the plain Android context; the listener gets the host so it can find the view's
    // emitter.
    SelectView spinner = new SelectView(getContext());
    // Attach a styled adapter to the select.
    attachAdapter(spinner);
    // Attach the selection listener that reports changes through the host.
    AdapterView.OnItemSelectedListener itemListener = new SelectItemListener(getHost());
    spinner.setItemListener(itemListener);
    return spinner;
  }

  @Override
  public final Object getBridgeObject() {
    return ViewBuilder.buildBridgeObject(methodNames);
  }
}
