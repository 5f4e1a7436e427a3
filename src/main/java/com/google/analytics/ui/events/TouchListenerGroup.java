/*
 * Passes each touch to every registered listener in order and reports it consumed if any listener
 * returned true. A listener is reset when it is removed.
 */
package com.google.analytics.ui.events;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class TouchListenerGroup extends ListenerRegistry<ResettableTouchListener> implements
    View.OnTouchListener {

  protected void resetListener(ResettableTouchListener l) {
    l.reset();
  }

  @Override protected void onListenerRemoved(ResettableTouchListener l) {
    resetListener(l);
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    ArrayList<ResettableTouchListener> list = getListeners();
    boolean consumed = false;
    for (int i = 0; i < list.size(); i++) {
      // The or-assignment keeps calling later listeners even after one of them has consumed the
      // event.
      consumed |= list.get(i).onTouch(view, event);
    }
    return consumed;
  }
}
