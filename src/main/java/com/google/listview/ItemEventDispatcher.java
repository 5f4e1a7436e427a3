/*
 * Forwards item clicks and long clicks as "itemclick" and "itemlongclick" events that carry the
 * position under "index". The emitter for the list view is looked up once, in the constructor.
 */
package com.google.listview;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;

import java.util.HashMap;
import java.util.Map;

public class ItemEventDispatcher implements ItemListener{

  private EventEmitter emitter;

  private ComponentContext context;

  private final ListView listView;

  /**
   * Reused for both events and cleared before each emit, so the payload holds only "index".
   */
  private final Map<String, Object> eventParams = new HashMap<>();

  public ItemEventDispatcher(ComponentContext context, ListView listView) {
    this.context = context;
    this.listView = listView;
    this.emitter = context.getViewTree().getInfoFor(this.listView);
  }

  @Override
  public void onItemLongClick(View view, int position) {
    eventParams.clear();
    eventParams.put("index", position);
    emitter.emit("itemlongclick", eventParams);
  }

  @Override
  public void onItemClick(View view,View child, int position) {
    eventParams.clear();
    eventParams.put("index", position);
    emitter.emit("itemclick", eventParams);
  }
}
