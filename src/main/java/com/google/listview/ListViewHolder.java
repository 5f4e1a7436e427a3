package com.google.listview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

/**
 * type is fixed at construction. sticky starts as true.
 */
public class ListViewHolder extends RecyclerView.ViewHolder {
  public final String type;
  public boolean sticky = true;

  public ListViewHolder(View itemView, String type) {
    super(itemView);
    this.type = type;
  }

  /**
   * False when itemView is null.
   */
  public boolean isHeader() {
    return (itemView != null && itemView instanceof StickyHeaderView);
  }

  /**
   * Does nothing when the params are null or not StaggeredGridLayoutManager.LayoutParams.
   */
  public void setFullSpan() {
    ViewGroup.LayoutParams params = itemView.getLayoutParams();
    if (params != null && params instanceof StaggeredGridLayoutManager.LayoutParams) {
      ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
    }
  }

  /**
   * A data row, whose cell shows an item.
   */
  public boolean isBound() {
    return itemView instanceof CellView;
  }

  /**
   * The cell leaves the pressed state its last item may have left it in.
   */
  public void recycle() {
    itemView.setPressed(false);
  }

  @Override
  public String toString() {
    return itemView + super.toString();
  }
}
