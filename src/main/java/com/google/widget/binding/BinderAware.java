/*
 * Lets an object receive a PropertyReader through setBinder, as TemplateView does.
 */
package com.google.widget.binding;

import com.google.engine.PropertyReader;

public interface BinderAware {
  void setBinder(PropertyReader reader);
}
