/*
 * Passes one compound button's checked changes to every registered listener, in the order they
 * were added. Before the listeners run, it updates the view's checked style state through
 * ViewStates with the session context.
 */
package com.google.analytics.ui.events;

import android.view.View;
import android.widget.CompoundButton;

import com.google.engine.ComponentContext;
import com.google.style.css.state.ViewStates;

import java.util.Iterator;

public class CheckedChangeDispatcher extends ListenerRegistry<CompoundButton.OnCheckedChangeListener> implements
    CompoundButton.OnCheckedChangeListener {

  private ComponentContext tracker;

  public CheckedChangeDispatcher(ComponentContext tracker) {
    this.tracker = tracker;
  }

  private void applyState(View widget, boolean add, int state) {
    ViewStates.apply(tracker, widget, add, state);
  }

  @Override
  public void onCheckedChanged(CompoundButton widget, boolean checked) {
    // Checking the button adds the checked state and unchecking it removes the state, before any
    // listener runs.
    applyState(widget, checked, android.R.attr.state_checked);

    Iterator<CompoundButton.OnCheckedChangeListener> iterator = getListeners().iterator();
    while (iterator.hasNext()) {
      iterator.next().onCheckedChanged(widget, checked);
    }
  }
}
