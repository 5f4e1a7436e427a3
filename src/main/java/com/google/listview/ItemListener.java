/*
 * Receives clicks and long clicks on list items, with the item's position.
 */
package com.google.listview;

import android.view.View;

public interface ItemListener {
  void onItemLongClick(View view, int position);
  void onItemClick(View view, View holder, int position);
}
