/*
 * Bridges the Preferences interface to abstract methods that take ViewDescriptor. Each Preferences
 * method forwards to one abstract counterpart. Every PropertyReader argument is cast to
 * ViewDescriptor, so a reader that does not implement it throws ClassCastException.
 */
package com.google.view.host.base;

import com.google.engine.PropertyReader;
import com.google.analytics.adapter.Preferences;
import com.google.frame.view.FrameGroupView;
import com.google.frame.view.WebPageView;

public abstract class AbstractViewHost implements Preferences {

  public abstract StyleResult buildHost(ViewDescriptor store);
  public abstract LayoutResult toLayout(ViewDescriptor store);
  public abstract Object fetch(String key);
  public abstract void put(String key, String value);
  public abstract Object replace(String key, String value);
  public abstract Object getItemAt(int position);
  public abstract Object getItemWith(int position, ViewDescriptor siblingViews);
  public abstract Object lookupWith(String key, String value, ViewDescriptor store);

  /**
   * StyleResult extends WebPageView, so the result of buildHost is returned as is.
   */
  @Override
  public WebPageView adapt(PropertyReader store) {
    return buildHost((ViewDescriptor) store);
  }

  /**
   * The cast makes the compiler pick the abstract ViewDescriptor overload, so this call does not
   * recurse.
   */
  @Override
  public FrameGroupView toLayout(PropertyReader store) {
    return toLayout((ViewDescriptor) store);
  }

  @Override
  public Object get(String key) {
    return fetch(key);
  }

  @Override
  public void store(String key, String value) {
    put(key, value);
  }

  /**
   * The two-argument lookup goes to replace; only the three-argument form uses lookupWith.
   */
  @Override
  public Object lookup(String key, String value) {
    return replace(key, value);
  }

  @Override
  public Object getItem(int position) {
    return getItemAt(position);
  }

  @Override
  public Object getItem(int position, PropertyReader siblingViews) {
    return getItemWith(position, (ViewDescriptor) siblingViews);
  }

  @Override
  public Object lookup(String key, String value, PropertyReader store) {
    return lookupWith(key, value, (ViewDescriptor) store);
  }
}
