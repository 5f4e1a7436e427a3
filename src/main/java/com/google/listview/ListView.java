/*
 * A pull-to-refresh container that hosts an InnerRecyclerView and sets up its ListLayoutManager,
 * scroll listener, TemplateAdapter and item animator in init, called from the constructor. addView
 * sorts children by type: CellView children become templates copied for each view type, HeaderView
 * and FooterView go to the adapter, a RefreshChild becomes the refresh header or footer, and
 * anything else is added normally. Data operations forward to ListAdapter, which shifts indexes
 * past headers and reports bad ones. Scroll methods turn a gravity and offset into
 * LinearLayoutManager calls, and scroll offsets come from totals kept by the
 * ListViewScrollListener.
 */
package com.google.listview;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.deepe.core.ui.ScrollableView;
import com.google.engine.ComponentContext;
import com.google.framework.ui.widget.refresh.RefreshHeader;
import com.google.framework.ui.widget.refresh.RefreshContainer;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.framework.ui.widget.refresh.RefreshChild;
import com.google.a.i.a.scrollview.RefresherBinder;
import com.google.analytics.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ListView extends RefreshContainer implements ScrollableView {
    /**
     * 5 dp in pixels; the default gap for top and bottom scroll alignment.
     */
    static final int defaultSpacing = DensityUtil.dpToPxRounded(5);
    private InnerRecyclerView recycler;
    private RefresherBinder stateListener;
    private ListViewScrollListener scrollHelper;
    /**
     * Cell templates in the order added; the first acts as fallback in findCell.
     */
    private List<CellView> cells = new ArrayList<>();
    /**
     * Kept alongside the recycler's own copy so scroll and position queries can cast it to
     * LinearLayoutManager.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Item property naming the cell for each item; while unset, ListAdapter.getDataType gives
     * every item CELL_TYPE.
     */
    private String cellTypeKey;
    private boolean scrollAnimated = false;

    public ListView(ComponentContext host) {
        super(host);
        this.init(host);
    }

    private CellView findCell(int viewType) {
        // With no templates there is nothing to copy. The default type, or a list with a single
        // template, always uses the first one.
        if (this.cells.isEmpty()) {
            return null;
        } else if (ListAdapter.CELL_TYPE != viewType && 1 != this.cells.size()) {
            Iterator<CellView> iterator = this.cells.iterator();

            CellView cell;
            do {
                if (!iterator.hasNext()) {
                    // No template matched the type, so the first one is used.
                    return this.cells.get(0);
                }

                cell = iterator.next();
            } while (!cell.matchesType(viewType));

            return cell;
        } else {
            return this.cells.get(0);
        }
    }

    void disableItemAnimator() {
        this.recycler.setItemAnimator(null);
    }

    void enableItemAnimator() {
        this.recycler.setItemAnimator(new DefaultItemAnimator());
    }

    protected CellView createCell(int viewType) {
        CellView template = this.findCell(viewType);
        // Each holder gets its own copy, so templates added through addView are never placed in
        // the list themselves.
        CellView cell = template != null ? template.copy() : null;
        // getAspectRatio returns Integer.MIN_VALUE here, and that value is passed to every cell.
        float aspectRatio = this.getAspectRatio();
        cell.setAspectRatio(aspectRatio);
        return cell;
    }

    private void addCell(CellView cell) {
        this.cells.add(cell);
    }

    private void addFooterView(FooterView footer, int index) {
        this.getAdapter().addFooter(footer, index);
    }

    private void addHeaderView(HeaderView header, int index) {
        this.getAdapter().addHeader(header, index);
    }

    private void addRefreshChild(RefreshChild indicator) {
        // Adding any refresh indicator turns bouncing on; type 0 becomes the refresh header and
        // any other type the footer.
        this.setBounces(true);
        int position = indicator.getType();
        switch (position) {
            case 0:
                this.setRefreshHeader((RefreshHeader) indicator);
                break;

            default:
                this.setRefreshFooter(indicator);
        }

    }

    protected int[] getFirstVisiblePositions() {
        // Returned as a one-element array, matching a single span.
        int first = ((LinearLayoutManager) this.layoutManager).findFirstVisibleItemPosition();
        return new int[]{first};
    }

    protected int[] getLastVisiblePositions() {
        int last = ((LinearLayoutManager) this.layoutManager).findLastVisibleItemPosition();
        return new int[]{last};
    }

    protected void init(ComponentContext host) {
        this.setEnabled(false);
        // The recycler must exist before the layout manager, scroll listener and adapter are
        // attached, since each setter calls into it.
        this.recycler = new InnerRecyclerView(this.getContext());
        ViewGroupBase.OrderedLayoutParams params = new ViewGroupBase.OrderedLayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.recycler.setLayoutParams(params);
        this.addView(this.recycler);
        int overScrollMode = this.getHostContext().getOverScrollMode();
        this.setListOverScrollMode(overScrollMode);
        this.setTouchSlop(RecyclerView.TOUCH_SLOP_DEFAULT);
        ListLayoutManager manager = new ListLayoutManager(this.getContext());
        this.setLayoutManager(manager);
        ListViewScrollListener scrollListener = new ListViewScrollListener(this.getHostContext(), this);
        this.setScrollHelper(scrollListener);
        TemplateAdapter adapter = new TemplateAdapter(host, this);
        // The adapter is a TemplateAdapter, so getAdapter returns it as a ListAdapter.
        this.setAdapter(adapter);
        this.enableItemAnimator();
    }

    protected boolean hasCells() {
        return this.cells.size() > 0;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        if (this.layoutManager == null) {
            // Only reachable before init has set a layout manager.
            throw new IllegalArgumentException("mLayoutManager");
        } else {
            return this.layoutManager;
        }
    }

    public void setCellTypeKey(String cellTypeKey) {
        this.cellTypeKey = cellTypeKey;
    }

    public final void setAdapter(ListAdapter adapter) {
        this.getRecyclerView().setAdapter(adapter);
    }

    public int getItemCount() {
        return this.recycler.getAdapter().getItemCount();
    }

    public void setScrollHelper(ListViewScrollListener helper) {
        // Only one scroll listener is attached at a time; the previous one is detached first.
        if (this.scrollHelper != null) {
            this.recycler.removeOnScrollListener(this.scrollHelper);
        }

        this.scrollHelper = helper;
        if (helper != null) {
            this.recycler.addOnScrollListener(helper);
        }

    }

    public void setItemClickListener(ItemListener listener) {
        this.getAdapter().setListener(listener);
    }

    public void setStateListener(RefresherBinder listener) {
        this.stateListener = listener;
    }

    @Override
    protected void onRefresherShown() {
        if (this.stateListener != null) {
            this.stateListener.onShown();
        }

    }

    @Override
    protected void onRefresherHidden() {
        if (this.stateListener != null) {
            this.stateListener.onHidden();
        }

    }

    @Override
    protected void onRefresherRefresh() {
        if (this.stateListener != null) {
            this.stateListener.dispatchRefresh();
        }

    }

    @Override
    protected void onRefresherRestore() {
        if (this.stateListener != null) {
            this.stateListener.dispatchRestore();
        }

    }


    // gravity uses android.view.Gravity values: 17 center, 48 top, 80 bottom
    public final void scrollToItem(int position, int gravity, int offset, boolean smooth) {
        switch (gravity) {
            // Gravity 0 scrolls plainly and honours smooth. The other branches end in
            // scrollToOffset, which jumps without animation whatever smooth says.
            case 0:
                this.scrollTo(position, smooth);
                return;

            case Gravity.CENTER:
                // A negative offset defaults to half the view height.
                if (offset < 0) {
                    offset = this.getHeight() / 2;
                }

                this.disableItemAnimator();
                break;

            case Gravity.TOP:
                if (offset < 0) {
                    offset = defaultSpacing;
                }
                break;

            case Gravity.BOTTOM:
                if (offset < 0) {
                    View anchor = this.layoutManager.findViewByPosition(position);
                    int anchorHeight = anchor != null ? anchor.getHeight() : defaultSpacing * 8;
                    // Default offset rests the target row near the bottom: height 1000, row 200
                    // and spacing 10 give 790; a row not yet laid out counts as 8 spacings.
                    offset = this.getHeight() - anchorHeight - defaultSpacing;
                }

                this.enableItemAnimator();
        }

        // Integer.MIN_VALUE is LinearLayoutManager's INVALID_OFFSET, so a zero or negative offset
        // lets the layout manager choose the alignment itself.
        if (offset <= 0) {
            offset = Integer.MIN_VALUE;
        }

        this.scrollToOffset(position, offset);
    }

    public final void scrollToPosition(int index, int gravity, boolean smooth) {
        int headerCount = this.getAdapter().getHeaderCount();
        // Turns a data index into an adapter position: 2 headers and index 3 give 5. The offset
        // sent is MIN_VALUE, so each gravity applies its default.
        int position = headerCount + index;
        this.scrollToItem(position, gravity, Integer.MIN_VALUE, smooth);
    }

    protected void scrollToOffset(int position, int offset) {
        LinearLayoutManager manager = (LinearLayoutManager) this.layoutManager;
        manager.scrollToPositionWithOffset(position, offset);
    }

    public void scrollTo(int position, boolean smooth) {
        if (smooth) {
            this.recycler.smoothScrollToPosition(position);
        } else {
            this.recycler.scrollToPosition(position);
        }

    }

    public void scrollToLast(boolean smooth) {
        // Targets the last adapter position, which is a footer when any exist.
        this.scrollTo(this.getItemCount() - 1, smooth);
    }

    public void scrollToFirst(boolean smooth) {
        this.scrollTo(0, smooth);
    }

    public ListViewScrollListener getScrollHelper() {
        return this.scrollHelper;
    }

    public RefresherBinder getStateListener() {
        return this.stateListener;
    }

    public void scrollByOffset(int x, int y, boolean smooth) {
        // x and y are absolute targets; the delta is taken from the listener's totals, e.g. total
        // y 300 and target 500 scroll by 200.
        int totalX = this.scrollHelper.getTotalX();
        int totalY = this.scrollHelper.getTotalY();
        int dx = x - totalX;
        int dy = y - totalY;
        if (smooth) {
            this.recycler.smoothScrollBy(dx, dy);
        } else {
            this.recycler.scrollBy(dx, dy);
        }

    }

    protected View findItemView(int position) {
        return this.layoutManager.findViewByPosition(position);
    }

    public void setFrozen(boolean frozen) {
        this.recycler.setLayoutFrozen(frozen);
    }

    protected boolean isReversed() {
        // Fixed values here: not reversed, one span, and a default span of -2, which makes
        // getItemHeight fall back to wrap content.
        return false;
    }

    protected int getSpanCount() {
        return 1;
    }

    public int getDefaultSpan() {
        return -2;
    }

    public void setUpperThreshold(int threshold) {
    }

    public void onScrollStateChanged(int state) {
    }

    @Override
    protected void onHeaderScrolled(int direction, int distance) {
        // Pull distance is added to the scroll totals on the list's own axis, so reported offsets
        // include the refresher's displacement.
        if (this.scrollHelper != null) {
            if (this.isHorizontal()) {
                this.scrollHelper.accumulateScroll(distance, 0);
            } else {
                this.scrollHelper.accumulateScroll(0, distance);
            }
        }

    }

    @Override
    protected void onFooterScrolled(int direction, int distance) {
        if (this.scrollHelper != null) {
            if (this.isHorizontal()) {
                this.scrollHelper.accumulateScroll(distance, 0);
            } else {
                this.scrollHelper.accumulateScroll(0, distance);
            }
        }

    }

    public void setLowerThreshold(int threshold) {
    }

    @Override
    public void addView(View view, int index) {
        // CellView children are kept only as templates and are not added as child views.
        if (view instanceof CellView) {
            this.addCell((CellView) view);
        } else if (view instanceof HeaderView) {
            this.addHeaderView((HeaderView) view, index);
        } else if (view instanceof FooterView) {
            this.addFooterView((FooterView) view, index);
        } else if (view instanceof RefreshChild) {
            this.addRefreshChild((RefreshChild) view);
        } else {
            super.addView(view, index);
        }

    }

    public final void setItems(List list) {
        ListAdapter adapter = this.getAdapter();
        adapter.setItems(list);
        // New content starts a new scroll, so the accumulated totals are cleared.
        if (this.scrollHelper != null) {
            this.scrollHelper.reset();
        }

    }

    public final void refreshItem(int start, int count) {
        this.getAdapter().refreshRange(start, count);
    }

    public final void insertItems(int index, List list) {
        this.getAdapter().insertItems(index, list);
    }

    public final void deleteItems(List<Integer> positions) {
        this.getAdapter().deleteItems(positions);
    }

    public final void updateItem(int index, Object item) {
        this.getAdapter().updateItem(index, item);
    }

    public void setRefresherBackground(int color) {
        this.setRefresherColor(color);
    }

    public final void notifyRangeChanged(int start, int count) {
        // Same as refreshItem: start is a data index and only start is checked.
        this.getAdapter().refreshRange(start, count);
    }

    public final int[] getFirstPositions() {
        return this.getFirstVisiblePositions();
    }

    public final int[] getLastPositions() {
        return this.getLastVisiblePositions();
    }

    public final int getHorizontalOffset() {
        int offset = 0;
        // The offset is reported only on the list's axis; the other axis always reads 0.
        if (this.isHorizontal()) {
            offset = this.scrollHelper.getTotalX();
        }

        return offset;
    }

    public final int getVerticalOffset() {
        int offset = 0;
        if (!this.isHorizontal()) {
            offset = this.scrollHelper.getTotalY();
        }

        return offset;
    }

    public float getAspectRatio() {
        return Integer.MIN_VALUE;
    }

    public final ListAdapter getAdapter() {
        ListAdapter result = null;
        RecyclerView.Adapter adapter = this.getRecyclerView().getAdapter();
        // Returns null when the recycler's adapter is not a ListAdapter.
        if (!(adapter instanceof ListAdapter)) {
            return (ListAdapter) result;
        } else {
            result = (ListAdapter) adapter;
            return (ListAdapter) result;
        }
    }

    public RecyclerView getRecyclerView() {
        if (this.recycler == null) {
            throw new IllegalArgumentException("mRecyclerView");
        } else {
            return this.recycler;
        }
    }

    public int getScrollHeight() {
        // Vertical lists report their content range; horizontal ones report the view height.
        return this.isHorizontal() ? this.getHeight() : this.getVerticalRange();
    }

    private final int getVerticalRange() {
        int range = this.recycler.computeVerticalScrollRange();
        // Falls back to the view size when the range is 0, for example before any layout.
        return range > 0 ? range : this.getHeight();
    }

    private final int getHorizontalRange() {
        int range = this.recycler.computeHorizontalScrollRange();
        return range > 0 ? range : this.getWidth();
    }

    public boolean isScrollAnimated() {
        return this.scrollAnimated;
    }

    @Override
    protected boolean isScrolledToStart() {
        // canScrollVertically(-1) asks whether content can still move toward the top; false means
        // the list is at its start.
        return !this.recycler.canScrollVertically(-1);
    }

    @Override
    protected boolean isScrolledToEnd() {
        return !this.recycler.canScrollVertically(1);
    }

    public int getScrollWidth() {
        return this.isHorizontal() ? this.getHorizontalRange() : this.getWidth();
    }

    public void setScrollAnimated(boolean scrollAnimated) {
        this.scrollAnimated = scrollAnimated;
    }

    @Override
    public boolean handleBackToTop() {
        boolean bool = false;
        // Returns true only when it started a smooth scroll to position 0.
        if (this.recycler != null && this.isBackToTopEnabled()) {
            this.scrollToFirst(true);
            bool = true;
        }
        return bool;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        // Both copies must change together, since scroll and position helpers read the field.
        this.layoutManager = manager;
        this.recycler.setLayoutManager(manager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration listener) {
        this.recycler.addItemDecoration(listener);
    }

    public void setListOverScrollMode(int mode) {
        this.recycler.setOverScrollMode(mode);
    }

    public void setScrollbarVisible(boolean visible) {
        this.recycler.setVerticalScrollBarEnabled(visible);
    }

    public void setRefresherEnabled(boolean enabled) {
        this.enablePullRefresh(enabled);
    }

    public void setRefresherThreshold(int threshold) {
        this.setPullThreshold(threshold);
    }

    public void setRefresherTriggered(boolean triggered) {
        this.setRefreshTriggered(triggered);
    }

    public void setTouchSlop(int slop) {
        this.recycler.setScrollingTouchSlop(slop);
    }

    public void setBounces(boolean bounces) {
        this.setBounceEnabled(bounces);
    }

    @Override
    public String toString() {
        return "[list-view]";
    }

    public String getCellTypeKey() {
        return this.cellTypeKey;
    }
}
