/*
 * Backs the "list-view" component. createView makes a bare ListView, and getHandler returns one
 * ScrollViewPropertyMapper shared by every view of this manager. loadValue routes command calls
 * through dispatchCommand, and onUpdate routes event toggles through dispatchEvent. Scroll and
 * refresher toggles lazily attach a ListViewScrollListener or RefresherBinder to each view and
 * keep it there, so later toggles only flip flags on that object. Event names not handled here
 * fall through to the base component.
 */
package com.google.listview;

import android.view.Gravity;
import android.view.View;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.EventContext;
import com.google.a.registry.ObjectHandler;
import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewBuilder;
import com.google.a.i.a.scrollview.RefresherBinder;
import com.google.analytics.util.DensityUtil;

import java.util.List;

public class ListViewManager extends BaseViewComponent {
  /**
   * Names exposed by getBridgeObject; each has a matching case in dispatchCommand, so a name added
   * here needs a case there too.
   */
  private static String[] commandNames = new String[]{"load","insert","delete","reveal","update","scrollTo"};
  private final ScrollViewPropertyMapper propertyMapper;

  public ListViewManager(ComponentContext context) {
    super(context);

    propertyMapper = new ScrollViewPropertyMapper(context);
  }

  @Override
  public Object loadValue(View view, String property, PropertyReader reader, EventContext eventContext) {
    ListView scrollView = (ListView) view;
    return dispatchCommand(scrollView, property, reader, eventContext);
  }

  /**
   * Stored on the view after the first call, so the scroll, scrolltolower and scrolltoupper
   * toggles all set flags on one listener per view.
   */
  private ListViewScrollListener getOrCreateScrollListener(ListView statelessView) {
    ListViewScrollListener edgeHandler = statelessView.getScrollHelper();
    if (edgeHandler == null) {
      edgeHandler = new ListViewScrollListener(getHost(), statelessView);
      statelessView.setScrollHelper(edgeHandler);
    }
    return edgeHandler;
  }

  private void applyData(ListView view, PropertyReader reader) {

    // A missing or null "data" leaves the current items in place rather than clearing them.
    List  data  = reader.getValue("data", null);
    if (data != null){
      view.setItems(data);
    }
  }

  private void applyItemClick(ListView view, boolean enabled) {
    // Disabling removes the listener; enabling builds a new dispatcher each time, and that
    // dispatcher looks up its emitter when it is constructed.
    view.setItemClickListener(enabled?new ItemEventDispatcher(getHost(),view):null);
  }

  private void applyInsert(ListView view, PropertyReader reader){
    // Without an "index", insertItems receives Integer.MIN_VALUE as the position; a null "data"
    // skips the insert.
    Integer position = reader.getValue("index",Integer.MIN_VALUE);
    List data = reader.getValue("data", null);
    if (data != null){
      view.insertItems(position,data);
    }
  }

  private void applyScroll(ListView view, boolean enabled) {
    ListViewScrollListener listener = getOrCreateScrollListener(view);
    listener.setScrollEventsEnabled(enabled);
  }

  // 将 behavior 转换为 Gravity 对齐方式
  private int parseGravity(String key) {
    if (key == null) {
      return 0;
    }
    // Example: "top" gives Gravity.TOP, while "left" or any other unlisted string falls through to
    // 0, the same as "default".
    switch (key) {
      case "default":
        return 0;
      case "top":
        return Gravity.TOP;
      case "bottom":
        return Gravity.BOTTOM;
      case "center":
        return Gravity.CENTER;
    }
    return 0;
  }

  /**
   * Same lazy pattern as getOrCreateScrollListener, so refresherrestore and refresherrefresh share
   * one RefresherBinder per view.
   */
  private RefresherBinder getOrCreateEdgeHandler(ListView view) {
    RefresherBinder edgeHandler = view.getStateListener();
    if (edgeHandler == null) {
      edgeHandler = new RefresherBinder(getHost(), view);
      view.setStateListener(edgeHandler);
    }
    return edgeHandler;
  }

  /**
   * "indexs" takes precedence. Otherwise "index" is required, and "count" (1 when null) items
   * from it are deleted.
   */
  private void applyDelete(ListView view, PropertyReader reader) {
    List data = reader.getList("indexs",java.lang.Integer.class);
    if (data != null){
      view.deleteItems(data);
      return;
    }
    Integer position = reader.getInteger("index");
    Integer count = reader.getInteger("count");
    if (position == null){
      return;
    }
    // count items from index (one without a count) are deleted.
    List<Integer> positions = new java.util.ArrayList<>();
    // Example: index 4 with count 3 deletes positions 4, 5 and 6; a count of 0 or less passes an
    // empty list.
    for (int i = 0; i < (count != null ? count : 1); i++) {
      positions.add(position + i);
    }
    view.deleteItems(positions);
  }

  private void applyScrollToLower(ListView view, boolean enabled) {
    ListViewScrollListener listener = getOrCreateScrollListener(view);
    listener.setLowerEventEnabled(enabled);
  }

  /**
   * With both "index" and "item", that one item is replaced. With only "index", items from it are
   * marked changed, e.g. index 2 and no count gives notifyRangeChanged(2, 1). Without "index",
   * nothing happens.
   */
  private void applyUpdate(ListView view, PropertyReader reader) {
    Integer position = reader.getInteger("index");
    Object item = reader.getObject("item");
    if (position != null && item != null){
      view.updateItem(position,item);
      return;
    }
    Integer count = reader.getInteger("count");
    if (position == null){
      return;
    }
    view.notifyRangeChanged(position,count != null ? count : 1);
  }

  private void applyScrollToUpper(ListView view, boolean enabled) {
    ListViewScrollListener listener = getOrCreateScrollListener(view);
    listener.setUpperEventEnabled(enabled);
  }

  private void applyRefresherRefresh(ListView view, boolean enabled) {
    RefresherBinder handler = getOrCreateEdgeHandler(view);
    handler.setRefreshRequested(enabled);
  }

  private void applyReveal(ListView view, PropertyReader reader) {
    int index = reader.getInteger("index");
    // Gravity 0 is what parseGravity gives for "default", and this scroll is always animated,
    // unlike scrollTo.
    view.scrollToPosition(index,0,true);
  }

  private void applyRefresherRestore(ListView view, boolean enabled) {
    RefresherBinder handler = getOrCreateEdgeHandler(view);
    handler.setRestoreRequested(enabled);
  }

  private void applyScrollTo(ListView view, PropertyReader reader) {

    // A non-empty "position" wins, then "index", then the x/y offsets; "animated" defaults to true
    // on all three paths.
    String position = reader.getString("position");
    boolean animated = reader.getValue("animated", true);
    if (StringUtil.isEmpty(position)){
      Integer index = reader.getInteger("index");
      if (index != null){
        String behavior = reader.getString("behavior");
        view.scrollToPosition(index,parseGravity(behavior),animated);
        return;
      }
      // x and y are read as dp, default to 0 and go through dpToPx, e.g. y 100 at density 2 is 200
      // px.
      float x = reader.getValue("x", 0f);
      float y = reader.getValue("y", 0f);
      view.scrollByOffset(DensityUtil.dpToPx(x),DensityUtil.dpToPx(y),animated);
      return;
    }
    // Only "lower" and "upper" scroll; any other non-empty position does nothing.
    switch (position){
      case "lower":
        view.scrollToLast(animated);
        break;
      case "upper":
        view.scrollToFirst(animated);
        break;
    }

  }

  @Override
  public View createView(PropertyReader reader) {
    return createListView(reader);
  }

  @Override
  public ObjectHandler getHandler(Object view) {
    // getPropertyMapper ignores its argument, so every ListView gets the same mapper instance.
    return getPropertyMapper((ListView) view);
  }

  @Override
  public void onUpdate(String type,View view, String eventName, boolean value) {
    ListView listView = (ListView) view;
    dispatchEvent(type,listView,eventName,value);
  }

  @Override
  public String getType() {
    return "list-view";
  }

  public Object dispatchCommand(ListView view, String property, PropertyReader reader,
      EventContext eventContext) {
    switch(property){
      case "load":
        applyData(view,reader);
        break;
      case "insert":
        applyInsert(view,reader);
        break;
      case "delete":
        applyDelete(view,reader);
        break;
      case "reveal":
        applyReveal(view,reader);
        break;
      case "update":
        applyUpdate(view,reader);
        break;
      case "scrollTo":
        applyScrollTo(view,reader);
        break;
    }
    return null;
  }

  public void dispatchEvent(String tag,ListView view,String eventName,boolean enabled) {
    // Each handled name returns early, so only unmatched names reach super.onUpdate, with the
    // original tag.
    switch (eventName) {
      case "refresherrestore":
        applyRefresherRestore(view, enabled);
        return;
      case "scrolltolower":
        applyScrollToLower(view, enabled);
        return;
      case "scrolltoupper":
        applyScrollToUpper(view, enabled);
        return;
      case "refresherrefresh":
        applyRefresherRefresh(view, enabled);
        return;
      case "itemclick":
        applyItemClick(view, enabled);
        return;
      case "scroll":
        applyScroll(view, enabled);
        return;
    }
    super.onUpdate(tag,view, eventName, enabled);
  }

  @Override
  public final Object getBridgeObject() {
    return ViewBuilder.buildBridgeObject(commandNames);
  }

  public ListView createListView(PropertyReader reader) {
    // The reader is unused here; the ListView is built from the host context alone.
    return new ListView(getHost());
  }

  public ScrollViewPropertyMapper getPropertyMapper(ListView view) {
    return propertyMapper;
  }



}
