/*
 * Applies select attributes to a SelectView and replaces its items. onAttach walks the bundle keys
 * and calls one apply method per known key; mode, range and range-key are accepted but change
 * nothing. Items, color and font size go to the view's StyledSpinnerAdapter, so the view must
 * already hold that adapter. Index changes run with the item listener detached, so only user picks
 * send change events.
 */
package com.google.ui.widget;

import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.webview.util.ResourceUtil;
import com.google.runtime.view.style.Length;

import java.util.Iterator;
import java.util.List;

/**
 * ViewPropertyReader for SelectView.
 *
 */
public class SelectPropertyUpdater extends ViewPropertyReader<SelectView> {

  public SelectPropertyUpdater(ComponentContext host) {
    super(host);
  }
  
  private void clearAdapter(ArrayAdapter<String> stringAdapter) {
    // count is read once and item 0 is removed on each pass, so the loop empties the adapter even
    // though the items shift down.
    for (int index = 0, count = stringAdapter.getCount(); index < count; index++) {
      stringAdapter.remove(stringAdapter.getItem(0));
    }
  }

  private void scheduleLayout(final SelectView view) {
    // Posted to the UI thread, where Android view layout calls belong.
    getHost().runOnUiThread(new Runnable() {
      @Override
      public void run() {
        view.requestLayout();
      }
    });
  }

  /**
   * A negative index falls back to the first item; an index past the end keeps the current item.
   */
  private void selectIndex(SelectView view, int index) {
    // For example, with 3 items, -1 selects 0, 2 selects 2 and 5 does nothing.
    if (index < 0) {
      view.selectPosition(0, false);
    } else if (index < view.getSpinnerAdapter().getCount()) {
      view.selectPosition(index, false);
    }
  }

  private void applyMode(SelectView view, PropertyReader bundle) {
  }

  private void applyRange(SelectView view, PropertyReader bundle) {
  }

  private void applyRangeKey(SelectView view, PropertyReader bundle) {
  }

  private void applyItems(SelectView view, PropertyReader bundle) {
    // Items are read as strings; a missing list keeps the current items.
    List<String> stringList = bundle.getList("items", String.class);
    if (stringList != null) {
      setItems(view, stringList);
    }
  }

  private void applyIndex(SelectView view, PropertyReader bundle) {
    Integer index = bundle.getInteger("index");
    if (index != null) {
      AdapterView.OnItemSelectedListener listener = view.getItemListener();
      // Detach the listener so a programmatic selection does not fire a change event.
      view.setItemListener(null);
      selectIndex(view, index);
      // The saved listener is put back, even if it was null, so later user picks report again.
      view.setItemListener(listener);
    }
  }

  private void applyColor(SelectView view, PropertyReader bundle) {
    // Only a parsed, non-null color reaches the adapter; otherwise the current color stays.
    Integer color = ResourceUtil.parseColor(bundle.getString("color"));
    if (color != null) {
      StyledSpinnerAdapter adapter = (StyledSpinnerAdapter) view.getSpinnerAdapter();
      adapter.setColor(color);
    }
  }

  private void applyFontSize(SelectView view, PropertyReader bundle) {
    Length size = bundle.getLength("fontSize");
    if (size != null) {
      StyledSpinnerAdapter adapter = (StyledSpinnerAdapter) view.getSpinnerAdapter();
      adapter.setFontSize(size);
    }
  }

  private void applyBorderColor(SelectView view, PropertyReader bundle) {
    Integer color = ResourceUtil.parseColor(bundle.getString("borderColor"));
  }

  @Override
  public void onAttach(SelectView view, PropertyReader bundle) {
    Iterator<String> iterator = bundle.keys().iterator();
    while (iterator.hasNext()) {
      // Keys are applied in the bundle's iteration order; unknown keys are skipped.
      switch (iterator.next()) {
      case "mode":
        applyMode(view, bundle);
        break;
      case "range":
        applyRange(view, bundle);
        break;
      case "range-key":
        applyRangeKey(view, bundle);
        break;
      case "items":
        applyItems(view, bundle);
        break;
      case "index":
        applyIndex(view, bundle);
        break;
      case "color":
        applyColor(view, bundle);
        break;
      case "fontSize":
        applyFontSize(view, bundle);
        break;
      case "borderColor":
        applyBorderColor(view, bundle);
        break;
      }
    }
  }

  public void setItems(SelectView view, List<String> stringList) {
    if (stringList != null) {
      StyledSpinnerAdapter adapter = (StyledSpinnerAdapter) view.getSpinnerAdapter();
      clearAdapter(adapter);
      // Each string is appended in list order, so list index i becomes spinner position i, the
      // value later sent in change events.
      for (int index = 0, length = stringList.size(); index < length; index++) {
        adapter.add(stringList.get(index));
      }
      // The first item is chosen at once, so the new items send no change; an index that follows
      // chooses another.
      applyIndex(view, PropertyReader.of("index", 0));
      scheduleLayout(view);
      return;
    }
  }
}
