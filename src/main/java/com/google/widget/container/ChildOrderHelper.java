/*
 * Gives a ViewGroup a drawing order sorted by each child's draw order value. refresh rebuilds a
 * list of the children, records each child's original position in its OrderedLayoutParams, and
 * sorts the list by ascending draw order. getOrderedIndex then maps a drawing position to the
 * original index stored on the view at that position. Both steps do nothing while custom order is
 * off, which needs forceCustomOrder or a positive overrideCount.
 */
package com.google.widget.container;

import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ChildOrderHelper {
    private static final ChildOrderComparator ORDER_COMPARATOR = new ChildOrderComparator();
    private final ViewGroup group;
    private int overrideCount;
    private boolean forceCustomOrder;
    private List<View> orderedChildren;

    ChildOrderHelper(ViewGroup group) {
        this.overrideCount = 0;
        this.group = group;
    }

    /**
     * Example: children A, B, C with draw orders 2, 0, 1 sort to B, C, A, so positions 0, 1, 2 map
     * to indexes 1, 2, 0. A position past the list, such as one for a child added since the last
     * refresh, comes back unchanged.
     */
    private int mapDrawingIndex(int position) {
        if (this.orderedChildren != null && position < this.orderedChildren.size())
            position = ((ViewGroupBase.OrderedLayoutParams) this.orderedChildren.get(position)
                .getLayoutParams()).childIndex;
        return position;
    }

    private void rebuildOrder() {
        if (!isCustomOrderEnabled())
            return;
        if (this.orderedChildren == null) {
            this.orderedChildren = new ArrayList<>();
        } else {
            this.orderedChildren.clear();
        }
        int count = this.group.getChildCount();
        for (int index = 0; index < count; index++) {
            View view = this.group.getChildAt(index);
            ((ViewGroupBase.OrderedLayoutParams) view.getLayoutParams()).childIndex = index;
            this.orderedChildren.add(view);
        }
        // Collections.sort is stable, so children with equal draw order keep their group order.
        Collections.sort(this.orderedChildren, ORDER_COMPARATOR);
    }

    final int getOrderedIndex(int childCount, int drawingPosition) {
        if (!isCustomOrderEnabled())
            return drawingPosition;
        return mapDrawingIndex(drawingPosition);
    }

    final void refresh() {
        rebuildOrder();
    }

    final void setForceCustomOrder(boolean force) {
        this.forceCustomOrder = force;
    }

    final boolean isCustomOrderEnabled() {
        return (this.forceCustomOrder || this.overrideCount > 0);
    }

    private static class ChildOrderComparator implements Comparator<View> {
        public int compareByDrawOrder(View first, View second) {
            ChildLayoutParams childLayoutParams1 = ContainerView.getChildParams(first);
            ChildLayoutParams childLayoutParams2 = ContainerView.getChildParams(second);
            // A lower draw order sorts first and is therefore drawn earlier, beneath later
            // children.
            return childLayoutParams1.getDrawOrder() - childLayoutParams2.getDrawOrder();
        }

        @Override
        public int compare(View first, View second) {
            return compareByDrawOrder(first, second);
        }
    }
}
