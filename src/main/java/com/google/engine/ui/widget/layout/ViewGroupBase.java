/*
 * Lays out children with Yoga. Each view carries a ChildLayoutParams whose node mirrors the view
 * tree, kept in step by onViewAdded and onViewRemoved. The outermost container runs
 * calculateLayout in onMeasure; every container then measures its children exactly at their
 * computed sizes, and onLayout places them at the computed offsets. Non-container children feed
 * their own measurement back to Yoga through a measure function. onChildLayoutRequested marks a
 * child's node dirty so the next pass measures it again.
 */
package com.google.engine.ui.widget.layout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.analytics.R;
import com.google.engine.ComponentContext;
import com.google.layout.params.ChildLayoutParams;
import com.google.third.yoga.YogaMeasureFunction;
import com.google.third.yoga.YogaMeasureMode;
import com.google.third.yoga.YogaMeasureOutput;
import com.google.third.yoga.YogaNode;

/**
 * A flexbox container. The layout nodes of its children follow its child views; the outermost
 * container (one whose parent is no ViewGroupBase) lays out the whole tree, and every container
 * places its children where the layout put them.
 */
public class ViewGroupBase extends ViewGroup {
  private final ComponentContext host;

  public ViewGroupBase(Context context) {
    super(context);
    // Built this way the container has no host, and getHostContext returns null.
    this.host = null;
  }

  public ViewGroupBase(ComponentContext host) {
    super(host.getContext());
    this.host = host;
  }

  public ComponentContext getHostContext() {
    return host;
  }

  /**
   * The flexbox style of a view, made on first use: styles are applied before the view is added
   * to a container. Views other than containers measure themselves.
   */
  public static ChildLayoutParams getChildParams(final View view) {
    // The params live in a view tag, so each view keeps one node for its lifetime, and styles set
    // before the view is added survive the add.
    ChildLayoutParams params = (ChildLayoutParams) view.getTag(R.id.layout_params);
    if (params == null) {
      params = new ChildLayoutParams(view instanceof ViewGroupBase);
      if (!(view instanceof ViewGroupBase)) {
        // Only leaf views get a measure function; a container's size comes from its children's
        // nodes.
        params.getNode().setMeasureFunction(new YogaMeasureFunction() {
          @Override
          public long measure(YogaNode node, float width, YogaMeasureMode widthMode, float height,
                              YogaMeasureMode heightMode) {
            view.measure(toSpec(width, widthMode), toSpec(height, heightMode));
            return YogaMeasureOutput.make(view.getMeasuredWidth(), view.getMeasuredHeight());
          }
        });
      }
      view.setTag(R.id.layout_params, params);
    }
    return params;
  }

  private static int toSpec(float size, YogaMeasureMode mode) {
    // NaN and negative sizes become 0 and fractions round, so 120.6 gives 121.
    int pixels = Float.isNaN(size) ? 0 : Math.max(0, Math.round(size));
    switch (mode) {
      case EXACTLY:
        return MeasureSpec.makeMeasureSpec(pixels, MeasureSpec.EXACTLY);
      case AT_MOST:
        return MeasureSpec.makeMeasureSpec(pixels, MeasureSpec.AT_MOST);
      // Any other mode, the undefined one included, becomes UNSPECIFIED with size 0, letting the
      // view take its natural size.
      default:
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }
  }

  /**
   * The direction of the children: 0 row, 1 row-reverse, 2 column, 3 column-reverse.
   */
  public void setContentAxis(int axis) {
    getChildParams(this).setFlexDirection(axis);
  }

  /**
   * Where the children go along that direction: 0 start, 1 end, 2 center.
   */
  public void setContentAlignment(int alignment) {
    getChildParams(this).setJustifyContent(alignment);
  }

  /**
   * A child whose content changed asks for its size to be computed again.
   */
  public void onChildLayoutRequested(View child) {
    // Dirtying the node makes the next calculateLayout call the child's measure function again.
    // requestLayout then climbs to the outermost container, which runs that calculation.
    getChildParams(child).getNode().dirty();
    requestLayout();
  }

  @Override
  public void onViewAdded(View child) {
    super.onViewAdded(child);
    // A child added as MATCH_PARENT fills this container.
    if (child.getLayoutParams().width == LayoutParams.MATCH_PARENT) {
      getChildParams(child).setWidthText("100%");
    }
    if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
      getChildParams(child).setHeightText("100%");
    }
    // The node is inserted at the view's own index, which keeps node order equal to child order.
    getChildParams(this).getNode().addChildAt(getChildParams(child).getNode(), indexOfChild(child));
    // A container that clips (overflow hidden) is clipped by its parent too, also when its style
    // came before it was added.
    if (child instanceof ViewGroupBase && ((ViewGroup) child).getClipChildren()) {
      setClipChildren(true);
    }
  }

  @Override
  public void onViewRemoved(View child) {
    super.onViewRemoved(child);
    YogaNode node = getChildParams(this).getNode();
    // The child's node is looked up among this node's children and removed at that position.
    node.removeChildAt(node.indexOf(getChildParams(child).getNode()));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    YogaNode node = getChildParams(this).getNode();
    // Only the outermost container calculates; nested containers were already laid out by that
    // call and just read their nodes.
    if (!(getParent() instanceof ViewGroupBase)) {
      // The outermost container takes the width it is given and the height its content needs,
      // unless that height is fixed.
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      // A width spec of 1080 in EXACTLY or AT_MOST mode lays out at 1080 wide, while UNSPECIFIED
      // leaves the width free; an AT_MOST height still passes NaN, so the content decides the
      // height.
      node.calculateLayout(
          widthMode == MeasureSpec.UNSPECIFIED ? Float.NaN : MeasureSpec.getSize(widthMeasureSpec),
          heightMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : Float.NaN);
    }
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      YogaNode childNode = getChildParams(child).getNode();
      // The width is the laid out one, so a text view that changes its text lays it out again at
      // once in that width.
      child.getLayoutParams().width = Math.round(childNode.getLayoutWidth());
      child.measure(
          MeasureSpec.makeMeasureSpec(Math.round(childNode.getLayoutWidth()), MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(Math.round(childNode.getLayoutHeight()), MeasureSpec.EXACTLY));
    }
    // resolveSize caps the content size by the spec: content 2000 high under AT_MOST 1920 measures
    // 1920, and under UNSPECIFIED stays 2000.
    setMeasuredDimension(resolveSize(Math.round(node.getLayoutWidth()), widthMeasureSpec),
        resolveSize(Math.round(node.getLayoutHeight()), heightMeasureSpec));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      YogaNode childNode = getChildParams(child).getNode();
      // Yoga positions are relative to this node, which matches the parent-relative coordinates
      // child.layout expects.
      int left = Math.round(childNode.getLayoutX());
      int top = Math.round(childNode.getLayoutY());
      child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
  }

  @Override
  protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
    // addView sends params that fail this check through generateLayoutParams, so every child ends
    // up with OrderedLayoutParams.
    return params instanceof OrderedLayoutParams;
  }

  @Override
  protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return new OrderedLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
  }

  @Override
  protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
    return new OrderedLayoutParams(params);
  }

  /**
   * The layout params of a child; childIndex is its index before sorting by draw order.
   */
  public static class OrderedLayoutParams extends ViewGroup.LayoutParams {
    public int childIndex;

    public OrderedLayoutParams(int width, int height) {
      super(width, height);
    }

    public OrderedLayoutParams(ViewGroup.LayoutParams source) {
      super(source);
    }
  }
}
