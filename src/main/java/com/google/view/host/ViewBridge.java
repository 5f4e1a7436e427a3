/*
 * Contract for a view host. It has reset, start and stop calls, and setters for its adapter, tag,
 * event listener, value holder, mode and content.
 */
package com.google.view.host;

import com.google.view.host.base.AbstractViewHost;
import com.google.view.host.base.ViewEventListener;

public interface ViewBridge {

  void reset();

  void start();

  void stop();

  void setAdapter(AbstractViewHost adapter);

  void setTag(String tag);

  void setEventListener(ViewEventListener listener);

  /**
   * ViewHostFactory passes null here when it is called without a holder.
   */
  void setHolder(ValueHolder holder);

  void setMode(int mode);

  void setContent(String content);

  /**
   * Returns the value associated to a given key.
   */
  Object getProperty(String key);
}
