/*
 * Lays out one SpinnerWidget inside a container and forwards selection, adapter and listener calls
 * to it. A click anywhere on the container opens the spinner. Each layout with a changed, positive
 * width copies that width to the drop-down. getContent reads the selected position, and reset
 * moves to position 0 with the listener detached and then restored.
 */
package com.google.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;

import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.ClickBinder;
import com.google.analytics.ui.events.KeyValue;
import com.google.widget.binding.Renderable;
import com.google.widget.container.ContainerView;

/**
 * Select view backed by a spinner.
 */
public class SelectView extends ContainerView implements Renderable {
  private SpinnerWidget spinner;
  public SelectView(Context context) {
    super(context);
    setup(context);
  }

  private void setup(Context context) {
    setContentAxis(2);
    setContentAlignment(0);
    spinner = new SpinnerWidget(context);
    OrderedLayoutParams layoutParams =
        new OrderedLayoutParams(0, 0);
    spinner.setLayoutParams(layoutParams);
    addView(spinner);
    ClickBinder.setClickListener(this, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Taps on the container are passed on, so the spinner's own click opens its drop-down.
        tap();
      }
    });
  }

  private void tap() {
    spinner.performClick();
  }

  @Override
  public int getControlType() {
    return 4;
  }

  public void selectPosition(int position, boolean animate) {
    // Goes through SpinnerWidget, which calls the listener itself even when the position does not
    // change.
    spinner.setSelection(position, animate);
  }

  public void setItemListener(AdapterView.OnItemSelectedListener selectedListener) {
    spinner.setOnItemSelectedListener(selectedListener);
  }

  public void setSpinnerAdapter(SpinnerAdapter spinnerAdapter) {
    spinner.setAdapter(spinnerAdapter);
  }

  /**
   * In a form the select gives the index of its chosen item under its name.
   */
  @Override
  public KeyValue getContent() {
    String key = ViewBuilder.getKey(this);
    // With no name the result is null; otherwise the value is the spinner's current position, for
    // example 0 right after reset.
    return key == null ? null : new KeyValue(key, spinner.getSelectedItemPosition());
  }

  /**
   * Back to the first item, with no change sent.
   */
  @Override
  public void reset() {
    AdapterView.OnItemSelectedListener listener = getItemListener();
    setItemListener(null);
    selectPosition(0, false);
    setItemListener(listener);
  }
  
  public SpinnerAdapter getSpinnerAdapter() {
    return spinner.getAdapter();
  }
  
  public AdapterView.OnItemSelectedListener getItemListener() {
    return spinner.getOnItemSelectedListener();    
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    // Width is the right edge minus the left, so 100 and 420 give 320.
    int width = r - l;
    // Make the drop down width as wide as the select view.
    if (changed && width > 0) {
      spinner.setDropDownWidth(width);
    }
  }

  @Override
  public String toString() {
    return "[select]";
  }

}
