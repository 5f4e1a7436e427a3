/*
 * Both setSelection forms read the old position first. When it equals the new one, they call the
 * listener themselves with that position and an id of 0.
 */
package com.google.ui.widget;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A trivial subclass of Spinner used to detect re-selection of the same index.
 */
class SpinnerWidget extends Spinner {
  SpinnerWidget(Context context) {
    super(context);
  }

  private void notifySelected(int position) {
    AdapterView.OnItemSelectedListener listener = getOnItemSelectedListener();
    if (listener != null) {
      // The child is found by offsetting from the first visible position; a position outside the
      // shown children gives a null view.
      listener.onItemSelected(this, getChildAt(position - getFirstVisiblePosition()), position, 0);
    }
  }

  @Override
  public void setSelection(int position) {
    int currentSelection = getSelectedItemPosition();
    super.setSelection(position);
    if (currentSelection == position) {
      notifySelected(position);
    }
  }

  @Override
  public void setSelection(int position, boolean animate) {
    int currentSelection = getSelectedItemPosition();
    super.setSelection(position, animate);
    if (currentSelection == position) {
      notifySelected(position);
    }
  }
}
