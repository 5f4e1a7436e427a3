/*
 * A ListView whose rows form a staggered grid. init installs a GridLayoutManager and a
 * GridItemDecoration, and every column count or orientation change goes to both so they stay in
 * step. Columns are either fixed by setColumnCount or fitted from a column width to the view's
 * width, on setColumnWidth, size changes and attach; Integer.MIN_VALUE marks unset values. Insets
 * and spacings are passed straight to the decoration.
 */
package com.google.a.i.a.grid;

import android.graphics.RectF;

import com.google.engine.ComponentContext;
import com.google.analytics.util.DensityUtil;
import com.google.listview.ColumnMode;
import com.google.listview.ListView;
import com.google.listview.ListViewScrollListener;

public class GridView extends ListView {

    private GridLayoutManager gridLayoutManager;
    private GridItemDecoration decoration;

    private int columnWidth = Integer.MIN_VALUE;
    private float aspectRatio = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE until setColumnCount runs; once set, setColumnWidth and onSizeChanged no
     * longer fit columns.
     */
    private int columnCount = Integer.MIN_VALUE;
    ColumnMode stretchMode = ColumnMode.NONE;

    public GridView(ComponentContext context) {
        super(context);
    }

    public void setStretchMode(ColumnMode mode) {
        stretchMode = mode;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public void setInsets(RectF insets) {
        // The decoration exists only after init has run.
        decoration.setInsets(insets);
    }

    public final void setColumnCount(int num) {
        columnCount = num;
        // The count is not checked here; GridViewAttributes passes only positive counts.
        applyColumns(num);
    }

    /**
     * Ignored once setColumnCount has fixed the count. Columns are recomputed only when the width really
     * changes.
     */
    public final void setColumnWidth(int width) {
        if (columnCount != Integer.MIN_VALUE) {
            return;
        }
        if (columnWidth != width) {
            columnWidth = width;
            fitColumns();
        }
    }

    // Derives the column count from the available width and the column width.
    private void fitColumns() {
        int size = decoration.computeSize();
        // E.g. width 1080, size 52 and column width 300 give 1028/300 = 3 columns. A zero or
        // too-narrow width gives 0 or less and keeps the current count.
        int range = (getWidth() - size) / columnWidth;

        if (range <= 0) {
            return;
        }

        applyColumns(range);
    }

    private int getGridSpanCount() {
        return gridLayoutManager.getSpanCount();
    }

    private void applyColumns(int columns) {
        if (columns == gridLayoutManager.getSpanCount()) {
            return;
        }
        // The decoration and the layout manager are always updated together, so their column counts
        // stay in step.
        decoration.setColumnCount(columns);
        gridLayoutManager.setSpanCount(columns);
        getRecyclerView().requestLayout();
    }

    private void applyOrientation(int orientation) {
        decoration.setOrientation(orientation);
        gridLayoutManager.setOrientation(orientation);
    }

    @Override
    public float getAspectRatio() {
        return aspectRatio;
    }

    @Override
    protected void scrollToOffset(int position, int offset) {
        gridLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    protected void init(ComponentContext context) {
        super.init(context);
        gridLayoutManager = new GridLayoutManager();
        setLayoutManager(gridLayoutManager);

        decoration = new GridItemDecoration();
        addItemDecoration(decoration);

        // Spacings and orientation are written into the decoration, so it must be created before
        // these calls.
        int spacing = DensityUtil.dpToPxRounded(10);
        setVerticalSpacing(spacing);
        setHorizontalSpacing(spacing);

        // 1 is vertical for both the decoration and the StaggeredGridLayoutManager.
        applyOrientation(1);
        setScrollHelper(new ListViewScrollListener(getHostContext(), this));
    }

    @Override
    protected final int[] getFirstVisiblePositions() {
        int spanCount = getGridSpanCount();
        // The manager fills one entry per span and needs an array at least that long; a span count
        // of 0 or less still gets one slot.
        int[] out = new int[spanCount > 0 ? spanCount : 1];
        gridLayoutManager.findFirstVisibleItemPositions(out);
        return out;
    }

    @Override
    protected final int[] getLastVisiblePositions() {
        int spanCount = getGridSpanCount();
        int[] out = new int[spanCount > 0 ? spanCount : 1];
        gridLayoutManager.findLastVisibleItemPositions(out);
        return out;
    }


    @Override
    protected final int getSpanCount() {
        return getGridSpanCount();
    }

    @Override
    protected boolean isReversed() {
        return true;
    }

    public void onScrollStateChanged(int newState) {
        // The grid keeps its own direction whatever the scroll state.
        int orientation = isHorizontal() ? 0 : 1;

        applyOrientation(orientation);
    }

    public void setVerticalSpacing(int verticalSpacing) {
        decoration.setVerticalSpacing(verticalSpacing);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        decoration.setHorizontalSpacing(horizontalSpacing);
    }

    /**
     * Columns given by width follow the width the grid gets.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (columnWidth != Integer.MIN_VALUE && columnCount == Integer.MIN_VALUE) {
            // Posted so the span change and its requestLayout run after the layout pass that
            // reported the new size, not during it.
            post(new Runnable() {
                @Override
                public void run() {
                    fitColumns();
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // fitColumns keeps the current count while getWidth leaves no room for a column, as before
        // the first layout.
        if (columnWidth != Integer.MIN_VALUE) {
            post(new Runnable() {
                @Override
                public void run() {
                    fitColumns();
                }
            });
        }
    }
}
