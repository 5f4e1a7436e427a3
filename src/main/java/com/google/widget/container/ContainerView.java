/*
 * ViewGroupBase that can draw its children in a custom order and switch to a software layer.
 * prepare runs from both constructors and creates the order and layer helpers. addView gives each
 * child an id, carries this view's disabled state down to it, and turns on custom ordering or the
 * software layer when the child's layout params ask for it. Each measure pass rebuilds the order,
 * which getChildDrawingOrder then reads.
 */
package com.google.widget.container;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.analytics.view.animation.LayoutUtils;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;

public class ContainerView extends ViewGroupBase {
  private LayerHelper layerHelper;

  private ChildOrderHelper orderHelper;

  public ContainerView(Context context) {
    super(context);
    prepare();
  }

  public ContainerView(ComponentContext host) {
    super(host);
    prepare();
  }

  private void prepare() {
    setClipChildren(false);
    setFocusableInTouchMode(false);
    // Without this, ViewGroup does not call getChildDrawingOrder, and the order helper would never
    // be consulted.
    setChildrenDrawingOrderEnabled(true);
    orderHelper = new ChildOrderHelper(this);
    layerHelper = new LayerHelper(this);
  }

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child.getId() == View.NO_ID)
      child.setId(View.generateViewId());
    super.addView(child, index, params);
    // An enabled child takes this view's enabled flag, so a child added to a disabled container
    // becomes disabled, while a disabled child stays disabled.
    if (child.isEnabled())
      child.setEnabled(isEnabled());
    ChildLayoutParams childLayoutParams = getChildParams(child);
    /***
     * 当前getDrawOrder()不为默认的时候，需要处理视图顺序
     */

    if (childLayoutParams.getDrawOrder() != 0)
      orderHelper.setForceCustomOrder(true);
    /***
     * 开启软件图层
     */
    if (childLayoutParams.needsSoftwareLayer())
      layerHelper.enableSoftwareLayer();
  }

  @Override
  protected int getChildDrawingOrder(int childCount, int drawingPosition) {
    return orderHelper.getOrderedIndex(childCount, drawingPosition);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The order is rebuilt after measuring, so drawing uses the children present at the last
    // measure.
    orderHelper.refresh();
  }

  @Override
  public void requestLayout() {
    LayoutUtils.onRequestLayout(this);
    super.requestLayout();
  }

  @Override
  public String toString() {
    return "[container]";
  }
}
