/*
 * Computes per-item spacing for a staggered grid. GridView pushes column count, orientation,
 * spacings and insets in through the setters, and RecyclerView calls getItemOffsets for each
 * child. Horizontal spacing is divided among spans by span index. The first row after the headers
 * gets the top inset, and items isLastSpanItem picks get the bottom inset in place of the vertical
 * spacing. computeSize reports the width taken by insets and gaps so GridView can fit columns.
 */
package com.google.a.i.a.grid;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import com.google.listview.ListAdapter;

class GridItemDecoration extends RecyclerView.ItemDecoration {
    private int columnCount = 1;
    private int orientation;

    private float horizontalSpacing = Integer.MIN_VALUE;
    private float verticalSpacing = Integer.MIN_VALUE;
    private RectF insets;

    GridItemDecoration() {
        columnCount = 1;
    }

    void setColumnCount(int count) {
        columnCount = count;
    }

    void setHorizontalSpacing(final float spacing) {
        this.horizontalSpacing = spacing;
    }

    void setVerticalSpacing(final float spacing) {
        this.verticalSpacing = spacing;
    }

    void setOrientation(final int orientation) {
        this.orientation = orientation;
    }

    void setInsets(RectF insets) {
        this.insets = insets;
    }

    private boolean isFirstSpanItem(final int position,
                                    final int startIndex,
                                    final int spanCount) {
        // True for the first spanCount items after the headers; e.g. with one header and 3 spans,
        // positions 1 to 3 are true and 4 is false.
        return position - startIndex < spanCount;
    }

    // Vertical: the item is in the last row; horizontal: the item ends its span.
    private boolean isLastSpanItem(final int position,
                                   final int spanCount,
                                   final int itemCount) {
        if (isVertical()) {
            // Rounds down to the row start and checks whether the next row would start at or past
            // itemCount; e.g. with 3 spans and 7 items, position 6 gives 6+3=9 >= 7 (last row),
            // while position 5 gives 3+3=6 (not last).
            return position - position % spanCount + spanCount >= itemCount;
        } else {
            return (position + 1) % spanCount == 0;
        }
    }

    private boolean isVertical() {
        // 1 matches StaggeredGridLayoutManager.VERTICAL, the value GridView.init applies.
        return orientation == 1;
    }

    private float getInsetSize() {
        float size;
        if (insets == null) {
            size = 0;
        } else {
            if (isVertical()) {
                size = insets.left + insets.right;
            } else {
                size = insets.top + insets.bottom;
            }
        }
        return size;
    }

    private static int roundToInt(float val) {
        return Math.round(val);
    }

    int computeSize() {
        // Uses the decoration's current column count; e.g. insets 16+16, 3 columns and spacing 10
        // give 32 + 2*10 = 52.
        return roundToInt(getInsetSize() + (columnCount - 1) * horizontalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        final int index = params.getViewLayoutPosition();
        ListAdapter adapter = (ListAdapter) parent.getAdapter();
        final int headerCount = adapter.getHeaderCount();
        final int bottom = (int) (insets != null ? insets.bottom : 0);
        // Full-span items get no offsets at all, not even the insets.
        if (params.isFullSpan()) {
            outRect.setEmpty();
            return;
        } else {
            final int span = params.getSpanIndex();
            final int leftOffset =
                    (int) (insets != null ? insets.left : 0);
            final int rightOffset =
                    (int) (insets != null ? insets.right : 0);
            final int topOffset =
                    (int) (insets != null ? insets.top : 0);

            final int spanCount = columnCount;
            final int horizontalSpacing = (int) this.horizontalSpacing;
            final int verticalSpacing = (int) this.verticalSpacing;
            final int dataCount = ((ListAdapter) parent.getAdapter()).getDataCount();

            // The horizontal spacing is split between neighbouring spans.
            if (leftOffset > 0 || rightOffset > 0) {
                // With a side inset, each outer edge keeps a full share; e.g. 3 spans and spacing
                // 10 give left/right 10/3, 7/6 and 4/10, so each inner gap sums to 10. Without
                // one, the outer edges get 0: 0/7, 3/4 and 6/0. The insets only choose the branch
                // and are not added here.
                outRect.left = (horizontalSpacing - (span * horizontalSpacing) / spanCount);
                outRect.right = (horizontalSpacing * (span + 1)) / spanCount;
            } else {
                outRect.left = (span * horizontalSpacing) / spanCount;
                outRect.right = (horizontalSpacing -
                        ((span + 1) * horizontalSpacing) / spanCount);
            }

            // Other rows add no top offset here; their gap comes from the bottom offset of the row
            // above.
            if (isFirstSpanItem(index, headerCount, spanCount)) {
                outRect.top = roundToInt(topOffset <= 0 ? 0 : topOffset);
            }

            outRect.bottom = roundToInt(verticalSpacing);

            // The position is shifted past the headers and compared with the data count; the last
            // row uses the bottom inset, or 0, instead of the vertical spacing.
            if (isLastSpanItem(index - headerCount, spanCount, dataCount)) {
                outRect.bottom = roundToInt(bottom <= 0 ? 0 : bottom);
            }
        }
    }
}
