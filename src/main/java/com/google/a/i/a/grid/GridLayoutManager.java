/*
 * A staggered grid manager that starts with one vertical span and no gap handling. It
 * smooth-scrolls with a fixed-speed LinearSmoothScroller whose direction comes from this manager's
 * own scroll vector.
 */
package com.google.a.i.a.grid;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class GridLayoutManager extends StaggeredGridLayoutManager {

    public GridLayoutManager() {
        super(1, VERTICAL);
        setGapStrategy(GAP_HANDLING_NONE);
    }

    @Override
    public void setGapStrategy(int gapStrategy) {
        super.setGapStrategy(gapStrategy);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, RecyclerView.State state, final int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel: at 480 dpi this is 30/480 = 0.0625 ms, so 1000 px take
                // about 62 ms, and the speed per dp is the same on every density.
                return 30f / displayMetrics.densityDpi;
            }

            @Override
            public PointF computeScrollVectorForPosition(final int targetPosition) {
                return GridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }
        };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
