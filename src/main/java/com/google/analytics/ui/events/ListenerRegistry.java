package com.google.analytics.ui.events;

import java.util.ArrayList;

/**
 * Ordered listener list. getListeners returns the live list, not a copy.
 */
public class ListenerRegistry<T> {
  private final ArrayList<T> listeners = new ArrayList<T>();

  public ArrayList<T> getListeners() {
    return listeners;
  }

  public void removeListeners(Class<? extends T> clazz) {
    // Walks backwards so that removals do not skip entries. Matches the exact class only, while
    // findListener also matches subclasses.
    for (int i = listeners.size() - 1; i >= 0; i--) {
      T listener = listeners.get(i);
      if (listener.getClass().equals(clazz)) {
        // The hook runs before the listener leaves the list.
        onListenerRemoved(listener);
        listeners.remove(listener);
      }
    }
  }

  public void addListener(T listener) {
    listeners.add(listener);
  }

  protected void onListenerRemoved(T listener) {}

  public boolean hasListener(Class<? extends T> clazz) {
    return findListener(clazz) != null;
  }

  /**
   * Iterates through all registered listeners and finds the one of the specified class. Will throw
   * an exception if two or more match the criteria.
   */
  public T findListener(Class<? extends T> clazz) {
    T found = null;
    for (int i = listeners.size() - 1; i >= 0; i--) {
      T listener = listeners.get(i);
      if (clazz.isInstance(listener)) {
        if (found != null) {
          throw new IllegalStateException("Found two matching listeners for " + clazz);
        }
        found = listener;
      }
    }
    return found;
  }
}
