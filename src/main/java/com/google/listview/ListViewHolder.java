package com.google.listview;

import android.view.View;
import android.view.ViewGroup;

/**
 * type is fixed at construction. sticky starts as true.
 */
public class ListViewHolder extends com.google.c.a.a.j.w {
  public final String type;
  public boolean sticky = true;

  public ListViewHolder(View itemView, String type) {
    super(itemView);
    this.type = type;
  }

  /**
   * False when c is null.
   */
  public boolean isHeader() {
    return (c != null && c instanceof StickyHeaderView);
  }

  /**
   * Does nothing when the params are null or not com.google.c.a.a.n.b.
   */
  public void setFullSpan() {
    ViewGroup.LayoutParams params = c.getLayoutParams();
    if (params != null && params instanceof com.google.c.a.a.n.b) {
      ((com.google.c.a.a.n.b) params).a(true);
    }
  }

  @Override
  public String toString() {
    return c + super.toString();
  }
}
