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

  public ContainerView(Context paramContext) {
    super(paramContext);
    prepare();
  }

  public ContainerView(ComponentContext paramComponentContext) {
    super(paramComponentContext);
    prepare();
  }

  /**
   * Children may draw outside bounds. Drawing order always goes through orderHelper, which stays
   * identity until custom order is enabled.
   */
  private void prepare() {
    setClipChildren(false);
    setFocusableInTouchMode(false);
    setChildrenDrawingOrderEnabled(true);
    orderHelper = new ChildOrderHelper(this);
    layerHelper = new LayerHelper(this);
  }

  @Override
  public void addView(View paramView, int paramInt, ViewGroup.LayoutParams paramLayoutParams) {
    // Gives every child an id before it is attached.
    if (paramView.getId() == -1)
      paramView.setId(View.generateViewId());
    super.addView(paramView, paramInt, paramLayoutParams);
    // An enabled child takes on a disabled container's state, and a disabled child stays disabled.
    if (paramView.isEnabled())
      paramView.setEnabled(isEnabled());
    ChildLayoutParams childLayoutParams = getChildParams(paramView);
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
  protected int getChildDrawingOrder(int paramInt1, int paramInt2) {
    return orderHelper.getOrderedIndex(paramInt1, paramInt2);
  }

  @Override
  protected void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2) {
    super.onMeasure(paramInt1, paramInt2);
    // The order is rebuilt after every measure, so draw-order changes take effect at the next
    // layout pass.
    orderHelper.refresh();
  }

  @Override
  public void requestLayout() {
    LayoutUtils.onRequestLayout((View) this);
    super.requestLayout();
  }

  @Override
  public String toString() {
    return "[container]";
  }
}
