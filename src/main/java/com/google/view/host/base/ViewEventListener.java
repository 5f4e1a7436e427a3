/*
 * Turns each ErrorHandler onEvent call into a ViewEvent, built from the call's arguments and the
 * context's data, and passes it to dispatch.
 */
package com.google.view.host.base;

import com.google.analytics.binding.error.ErrorContext;
import com.google.analytics.binding.error.ErrorHandler;

public abstract class ViewEventListener implements ErrorHandler {

  public abstract void dispatch(ViewEvent event);

  @Override
  public void onEvent(ErrorContext context, String type, String name, int flags) {
    // context.data is read directly, so a null context throws NullPointerException.
    ViewEvent event = new ViewEvent(type, name, flags, context.data);
    dispatch(event);
  }
}
