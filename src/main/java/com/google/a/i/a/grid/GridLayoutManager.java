package com.google.a.i.a.grid;

import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.google.c.a.a.g;
import com.google.c.a.a.j;
import com.google.c.a.a.n;

public class GridLayoutManager extends n {

    public GridLayoutManager() {
        super(1, 1);
        a_(0);
    }

    @Override
    public void a_(int orientation) {
        super.a_(orientation);
    }

    @Override
    public void a(final j recyclerView, j.t state, final int position) {
        // A new scroller is built for each call and aimed at the requested position.
        g linearSmoothScroller = new g(recyclerView.getContext()) {
            @Override
            protected float a(DisplayMetrics displayMetrics) {
                // Returns 30 / densityDpi, for example 0.0625 at 480 dpi and 0.1875 at 160 dpi.
                return 30f / displayMetrics.densityDpi;
            }

            @Override
            public PointF a(final int targetPosition) {
                return GridLayoutManager.this.d(targetPosition);
            }
        };
        linearSmoothScroller.d(position);
        a(linearSmoothScroller);
    }
}
