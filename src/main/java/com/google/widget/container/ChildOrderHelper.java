package com.google.widget.container;

import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Maps drawing positions to child indices sorted by draw order, for getChildDrawingOrder.
 */
final class ChildOrderHelper {
    private static final ChildOrderComparator ORDER_COMPARATOR = new ChildOrderComparator();
    private final ViewGroup group;
    private int overrideCount;
    private boolean forceCustomOrder;
    private List<View> orderedChildren;

    ChildOrderHelper(ViewGroup param1ViewGroup) {
        this.overrideCount = 0;
        this.group = param1ViewGroup;
    }

    /**
     * Positions past the end of the last rebuilt list map to themselves. For example, a child
     * added after the last measure draws at its own index.
     */
    private int mapDrawingIndex(int param1Int) {
        if (this.orderedChildren != null && param1Int < this.orderedChildren.size())
            param1Int = ((ViewGroupBase.OrderedLayoutParams) ((View) this.orderedChildren.get(param1Int)).getLayoutParams()).childIndex;
        return param1Int;
    }

    /**
     * Each child's index is stored before sorting so sorted positions map back. The sort is
     * stable, so equal draw orders keep add order. For example, draw orders 0, 2, 1 give the
     * drawing sequence 0, 2, 1.
     */
    private void rebuildOrder() {
        if (!isCustomOrderEnabled())
            return;
        if (this.orderedChildren == null) {
            this.orderedChildren = new ArrayList();
        } else {
            this.orderedChildren.clear();
        }
        int i = this.group.getChildCount();
        for (int j = 0; j < i; j++) {
            View view = this.group.getChildAt(j);
            ((ViewGroupBase.OrderedLayoutParams) view.getLayoutParams()).childIndex = j;
            this.orderedChildren.add(view);
        }
        Collections.sort(this.orderedChildren, ORDER_COMPARATOR);
    }

    /**
     * The child-count argument is not used. With custom order off, the position is returned
     * unchanged.
     */
    final int getOrderedIndex(int param1Int1, int param1Int2) {
        if (!isCustomOrderEnabled())
            return param1Int2;
        return mapDrawingIndex(param1Int2);
    }

    final void refresh() {
        rebuildOrder();
    }

    final void setForceCustomOrder(boolean param1Boolean) {
        this.forceCustomOrder = param1Boolean;
    }

    final boolean isCustomOrderEnabled() {
        return (this.forceCustomOrder || this.overrideCount > 0);
    }

    private static class ChildOrderComparator implements Comparator<View> {
        public int compareByDrawOrder(View param2View1, View param2View2) {
            ChildLayoutParams childLayoutParams1 = ContainerView.getChildParams(param2View1);
            ChildLayoutParams childLayoutParams2 = ContainerView.getChildParams(param2View2);
            // A lower draw order sorts first, so that child is drawn underneath the others.
            return childLayoutParams1.getDrawOrder() - childLayoutParams2.getDrawOrder();
        }

        @Override
        public int compare(View param2View1, View param2View2) {
            return compareByDrawOrder(param2View1, param2View2);
        }
    }
}
