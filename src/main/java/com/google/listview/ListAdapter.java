/*
 * Maps a list of data items plus header and footer views onto RecyclerView positions: headers
 * first, then data items, then footers. Callers pass data indexes, which are shifted by
 * getHeaderCount() before the RecyclerView is notified; out-of-range indexes are reported through
 * the host's error listener. Header and footer positions get view types encoded from their
 * position with SignedIntCodec, and createHolder sends those types to createSpecialHolder. Data
 * items get the hash of a cell name as their type, remembered in cellTypes so the name can be read
 * back when creating and binding. The RecyclerView callbacks onCreateViewHolder, onBindViewHolder
 * and onViewRecycled delegate to createHolder, bindHolder and recycleHolder.
 */
package com.google.listview;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.util.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class ListAdapter extends RecyclerView.Adapter {
    /**
     * Used for error reporting, template inflation and creating the data binding.
     */
    protected final ComponentContext host;
    private final ListView listView;
    /**
     * ItemWrapper entries in display order; adapter position p below the header count shows
     * headers.get(p).
     */
    private final List<ItemWrapper> headers;
    private final List<ItemWrapper> footers;
    /**
     * Maps a view type hash back to its cell name. It is seeded with CELL_TYPE so getCellName
     * always resolves the default type.
     */
    private final SparseArray<String> cellTypes;
    /**
     * Created on first use in getDataSource and reused afterwards.
     */
    private EventEmitter dataSource;
    /**
     * Stays null until setItems or insertItems; getDataCount counts null as zero.
     */
    private List items;
    private ItemListener listener;
    /**
     * Default view type, used when no type key is set or an item names no cell; ListView.findCell
     * compares against it too.
     */
    static final int CELL_TYPE = StringUtil.hash("cell");

    public ListAdapter(ComponentContext host, ListView listView) {
        this.listView = listView;
        this.host = host;
        this.headers = new ArrayList();
        this.footers = new ArrayList();
        this.cellTypes = new SparseArray();
        this.cellTypes.append(CELL_TYPE, "cell");
    }

    /**
     * Produces messages such as "list-view.delete() aborted, invalid index 5, size is 3", using
     * the data count at the time of the call.
     */
    private void reportInvalidIndex(String action, int index) {
        this.host.getTargetListener().addListener(ErrorInfo.of("list-view." + action + " aborted, invalid index " + index + ", size is " + this.getDataCount()));
    }

    /**
     * True only when this exact view object already sits at that footer index; an index out of
     * range gives false. addFooter uses it to skip re-adding.
     */
    private boolean isFooter(View view, int index) {
        if(index >= 0 && index < this.footers.size()) {
            ItemWrapper wrapper = (ItemWrapper)this.footers.get(index);
            if(wrapper != null && view == wrapper.view) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same identity check as isFooter, for headers.
     */
    private boolean isHeader(View view, int index) {
        if(index >= 0 && index < this.headers.size()) {
            ItemWrapper wrapper = (ItemWrapper)this.headers.get(index);
            if(wrapper != null && view == wrapper.view) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks a data index, not an adapter position: the valid range is 0 to getDataCount() - 1, so
     * every index fails while items is null.
     */
    private boolean isValidItem(int index) {
        return index >= 0 && index < this.getDataCount();
    }

    private boolean isHorizontal() {
        return this.listView.isHorizontal();
    }


    /**
     * Each listener is installed only when the view has none of its own: a view with a click
     * listener, or one already long-clickable, keeps its own handling. The adapter listener is read
     * at each click, and the index sent counts from the first item.
     */
    private void attachListeners(final ListViewHolder holder) {
        final View itemView = holder.itemView;
        if(!itemView.hasOnClickListeners()) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    ItemListener itemListener = ListAdapter.this.listener;
                    if(itemListener != null) {
                        // The adapter position includes headers and is read at click time, so it
                        // follows inserts and deletes made after binding; with 2 headers, position
                        // 5 reports item 3.
                        int position = holder.getAdapterPosition() - getHeaderCount();
                        itemListener.onItemClick(itemView, null, position);
                    }

                }
            });
        }

        if(!itemView.isLongClickable()) {
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View clicked) {
                    ItemListener itemListener = ListAdapter.this.listener;
                    if(itemListener != null) {
                        int position = holder.getAdapterPosition() - getHeaderCount();
                        itemListener.onItemLongClick(itemView, position);
                    }

                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });
        }

    }

    /**
     * Inflates a template string through the host's template engine;
     * TemplateAdapter.createItemHolder uses it for cell views.
     */
    protected final View createView(String template) {
        return this.host.getTemplateEngine().inflate(template, View.class);
    }

    /**
     * On the first call the caller's list object itself is adopted, so later inserts and deletes
     * change that list. After that, the contents are replaced in place and the same list object is
     * kept; the held list itself is kept as it is.
     */
    public final void setItems(List list) {
        // Passing the list already held falls to the else branch; clearing it and then copying
        // from it would leave it empty.
        if (this.items != null && this.items != list) {
            this.items.clear();
            this.items.addAll(list);
        } else {
            this.items = list;
        }

        // The whole content may have changed, so every position is refreshed.
        this.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Total positions, e.g. 1 header, 10 items and 2 footers give 13.
        return this.getDataCount() + this.getFooterCount() + this.getHeaderCount();
    }

    public final int getFooterCount() {
        return this.footers.size();
    }

    public final int getHeaderCount() {
        return this.headers.size();
    }

    /**
     * Reads itemWidth for horizontal lists or itemHeight otherwise, in dp, and converts it to
     * pixels.
     */
    protected final int getMeasuredSize(Object item) {
        if (item instanceof PropertyReader) {
            String key = this.isHorizontal() ? "itemWidth" : "itemHeight";
            Float value = ((PropertyReader) item).getFloat(key);
            if (value != null) {
                return DensityUtil.dpToPx(value.floatValue());
            }
        }

        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; callers apply the result only when it is 0 or
        // more, so this leaves the layout height untouched.
        return -2;
    }

    public final int getDataCount() {
        return this.items != null ? this.items.size() : 0;
    }

    /**
     * Indexes are collected first and removed afterwards from the highest down, so an earlier
     * removal cannot shift the indexes of later ones, and only the items at them go. Null entries
     * are skipped, and out-of-range indexes are reported without stopping the rest.
     */
    private void removeItems(List<Integer> positions) {
        // Besides sorting in descending order, the set drops duplicates, so positions [1, 3, 1]
        // become {3, 1} and index 1 is removed once.
        TreeSet<Integer> removed = new TreeSet<Integer>(Collections.<Integer>reverseOrder());
        Iterator iterator = positions.iterator();

        // The nested loops make a single pass over positions; the only exit is the return after
        // the removals.
        while (true) {
            while (true) {
                while (true) {
                    Integer position;
                    do {
                        if (!iterator.hasNext()) {
                            for (int index : removed) {
                                // index is an unboxed int, so List.remove(int) removes by position
                                // rather than by equality.
                                this.items.remove(index);
                            }
                            return;
                        }

                        position = (Integer) iterator.next();
                    } while (position == null);

                    int index = position;
                    if (this.isValidItem(index)) {
                        removed.add(index);
                    } else {
                        this.reportInvalidIndex("delete()", index);
                    }
                }
            }
        }
    }

    /**
     * Single-index removal; the boolean tells deleteItems whether to notify the RecyclerView.
     */
    private boolean removeItem(int index) {
        if (this.isValidItem(index)) {
            this.items.remove(index);
            return true;
        } else {
            this.reportInvalidIndex("delete()", index);
            return false;
        }
    }

    public final void insertItems(int index, List list) {
        // A null or empty list changes nothing and sends no notification.
        if (list != null && list.size() != 0) {
            int count = list.size();
            int anchorHeight = 0;
            // 48 keeps the inserted items at the top, 80 scrolls towards the bottom
            byte gravity = 0;
            int scrollTarget;
            // With no list held yet, the caller's list is adopted. Integer.MIN_VALUE in index and
            // scrollTarget then selects a full refresh and no scrolling.
            if (this.items == null) {
                this.items = list;
                anchorHeight = Integer.MIN_VALUE;
                index = Integer.MIN_VALUE;
                scrollTarget = Integer.MIN_VALUE;
            } else {
                int headerCount = this.getHeaderCount();
                // Integer.MIN_VALUE as index means append; any other value is used as a data index
                // for List.addAll, which accepts 0 to the current size.
                if (index > Integer.MIN_VALUE) {
                    this.items.addAll(index, list);
                    // Converts to adapter positions: with 2 headers, inserting 3 items at data
                    // index 4 gives index 6, scrollTarget 9 and anchor position 5.
                    index += headerCount;
                    scrollTarget = index + count;
                    int anchorPosition = index - 1;
                    // The anchor is the row just before the inserted block. Its height, when it is
                    // laid out, becomes the scroll offset; otherwise MIN_VALUE lets scrollToItem
                    // use its top default.
                    View anchor = this.listView.findItemView(anchorPosition);
                    anchorHeight = anchor != null ? anchor.getHeight() : Integer.MIN_VALUE;
                    gravity = 48;
                } else {
                    // Computed before addAll, so it uses the old data count: with 1 header and 5
                    // items, the new block starts at position 6.
                    index = headerCount + this.getDataCount();
                    this.items.addAll(list);
                    anchorHeight = Integer.MIN_VALUE;
                    scrollTarget = Integer.MIN_VALUE;
                    gravity = 80;
                }
            }

            boolean reversed;
            if (index != Integer.MIN_VALUE) {
                reversed = this.listView.isReversed();
                // Range notices use adapter positions, so they cover the header offset applied
                // above.
                this.notifyItemRangeInserted(index, count);
                if (reversed) {
                    this.notifyItemRangeChanged(index, count);
                }

                if (gravity == 48) {
                    // After an insert at an explicit index, every item is rebound, so items after
                    // the block receive their new indexes.
                    this.notifyDataSetChanged();
                }
            } else {
                this.notifyDataSetChanged();
            }

            // Only an insert at an explicit index produces a scroll target: the position just past
            // the inserted block, using the anchor height as offset.
            if (scrollTarget != Integer.MIN_VALUE && !this.listView.isReversed()) {
                this.listView.scrollToItem(scrollTarget, gravity, anchorHeight, true);
            }
        }

    }

    /**
     * A null or empty list is ignored. Several indexes go through removeItems. A single index is skipped
     * when null, and is reported without further action when out of range.
     */
    public final void deleteItems(List<Integer> positions) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        if (positions.size() > 1) {
            // Removals may be scattered, so a single full refresh replaces per-position notices.
            this.removeItems(positions);
            this.notifyDataSetChanged();
            return;
        }
        Integer position = positions.get(0);
        if (position != null) {
            int index = position;
            if (!this.removeItem(index)) {
                return;
            }
            // The removed data index plus the header count gives the adapter position; the full
            // refresh that follows rebinds the remaining items with shifted indexes.
            this.notifyItemRemoved(this.getHeaderCount() + index);
            this.notifyDataSetChanged();
        }
    }

    public final void refreshRange(int start, int count) {
        if (this.isValidItem(start)) {
            // Only start is checked against the data size; count is passed to the RecyclerView
            // unchanged.
            this.notifyItemRangeChanged(this.getHeaderCount() + start, count);
        } else {
            this.reportInvalidIndex("refresh()", start);
        }

    }

    public final void updateItem(int index, Object item) {
        if (this.isValidItem(index)) {
            // Replaces the item in place and refreshes only its adapter position.
            this.items.set(index, item);
            this.notifyItemChanged(this.getHeaderCount() + index);
        } else {
            this.reportInvalidIndex("update()", index);
        }

    }

    public final void removeHeader(View view) {
        int size = this.headers.size();

        // Searches by identity for the first matching header; a view that is not found leaves the
        // list and adapter untouched.
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            ItemWrapper wrapper = (ItemWrapper) this.headers.get(index);
            if (view == wrapper.view) {
                break;
            }
            index++;
        }

        if (index >= 0) {
            this.headers.remove(index);
            this.notifyDataSetChanged();
        }

    }

    public final void addHeader(HeaderView header, int index) {
        // Skips only when the same view is already at that index. An in-range index replaces the
        // header there; any other index, including a negative one, appends.
        if (!this.isHeader(header, index)) {
            header.setFocusable(false);
            // Width -1 is MATCH_PARENT; the height comes from the view's own style without the
            // list default, so it is -2 (WRAP_CONTENT) unless the style sets one.
            header.setLayoutParams(new RecyclerView.LayoutParams(-1, this.getItemHeight(header, false)));
            ItemWrapper wrapper = new ItemWrapper(header);
            if (index >= 0 && index < this.headers.size()) {
                this.headers.set(index, wrapper);
            } else {
                this.headers.add(wrapper);
            }

            this.notifyDataSetChanged();
        }
    }

    public final void removeFooter(View view) {
        int size = this.footers.size();

        // Same identity search as removeHeader, over the footers.
        int index = 0;
        while (true) {
            if (index >= size) {
                index = -1;
                break;
            }
            ItemWrapper wrapper = (ItemWrapper) this.footers.get(index);
            if (view == wrapper.view) {
                break;
            }
            index++;
        }

        if (index >= 0) {
            this.footers.remove(index);
            this.notifyDataSetChanged();
        }

    }

    protected final int getItemHeight(View view, boolean useDefault) {
        // A style height of 120 gives 120. With no height and useDefault false the result is -2;
        // with useDefault true the ListView's getDefaultSpan is tried first. Any negative value
        // ends up as -2.
        ChildLayoutParams style = ViewGroupBase.getChildParams(view);
        int height = style != null ? style.getHeight() : -2;
        if (height < 0 && useDefault) {
            height = this.listView.getDefaultSpan();
        }

        int result = -2;
        if (height >= 0) {
            result = height;
        }

        return result;
    }

    public final void addFooter(FooterView footer, int index) {
        if (!this.isFooter(footer, index)) {
            footer.setFocusable(false);
            footer.setLayoutParams(new RecyclerView.LayoutParams(-1, this.getItemHeight(footer, false)));
            ItemWrapper wrapper = new ItemWrapper(footer);
            if (index >= 0 && index < this.footers.size()) {
                this.footers.set(index, wrapper);
            } else {
                this.footers.add(wrapper);
            }

            this.notifyDataSetChanged();
        }
    }

    public final void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /**
     * Null holders are tolerated, and only holders that report themselves bound are recycled.
     */
    public void recycleHolder(ListViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder != null && holder.isBound()) {
            holder.recycle();
        }

    }

    public final void bindHolder(ListViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);
        // Header and footer types are skipped because their holders wrap fixed views; data items
        // are bound with their data index.
        if (!SignedIntCodec.isNegative(viewType)) {
            this.bindItem(holder, viewType, position - this.getHeaderCount());
        }
    }

    protected final ListViewHolder wrapView(View view, String template) {
        // A null view yields a holder around a new empty CellView, without layout params or click
        // listeners.
        if (view != null) {
            view.setFocusable(false);
            // Unlike headers and footers, cells fall back to the list's default span when their
            // style has no height.
            int height = this.getItemHeight(view, true);
            view.setLayoutParams(new RecyclerView.LayoutParams(-1, height));
            ListViewHolder holder = new ListViewHolder(view, template);
            this.attachListeners(holder);
            return holder;
        } else {
            return new ListViewHolder(new CellView(this.host), (String)null);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return this.getItemType(position);
    }

    public final ListViewHolder createHolder(ViewGroup parent, int viewType) {
        // Types accepted by isNegative come from getItemType's encoding of header and footer
        // positions.
        return SignedIntCodec.isNegative(viewType) ? this.createSpecialHolder(viewType) : this.createItemHolder(parent, viewType);
    }

    protected final int getItemType(int position) {
        // With 2 headers and 3 items, positions 0 and 1 are headers encoded by position, 2 to 4
        // are data indexes 0 to 2, and 5 onward are footers.
        return !this.isHeaderPosition(position) && !this.isFooterPosition(position) ? this.getDataType(position - this.getHeaderCount()) : SignedIntCodec.toBiasedInt(position);
    }

    protected ListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View cell = this.listView.createCell(viewType);
        return this.wrapView(cell, (String)null);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so they change whenever items shift.
        return (long)position;
    }

    protected void bindItem(ListViewHolder holder, int viewType, int position) {
        Object item = this.getItem(position);
        CellView cell = (CellView)holder.itemView;
        // bind receives the data index and the item.
        cell.bind(position, item);
        int measured = this.getMeasuredSize(item);
        // The item's own size replaces the layout height only when it provides one; otherwise the
        // height set in wrapView stays.
        if (measured >= 0) {
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            params.height = measured;
        }

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        this.recycleHolder((ListViewHolder)holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((ListViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }

    protected final int getDataType(int index) {
        // The key comes from ListView.setCellTypeKey; the item's value under that key names the
        // cell to use.
        String typeKey = this.getTypeKey();
        if (StringUtil.isEmpty(typeKey)) {
            return CELL_TYPE;
        } else {
            Object item = this.getItem(index);
            if (item instanceof PropertyReader) {
                String cellName = ((PropertyReader)item).getString(typeKey);
                if (!StringUtil.isEmpty(cellName)) {
                    // Equal cell names hash to equal types, so items naming the same cell share
                    // recycled holders; the name is recorded for getCellName.
                    int type = StringUtil.hash(cellName);
                    this.cellTypes.append(type, cellName);
                    return type;
                }
            }

            return CELL_TYPE;
        }
    }

    protected final String getTypeKey() {
        return this.listView.getCellTypeKey();
    }

    protected final EventEmitter getDataSource() {
        // The binding is created against the list view on first request.
        if (this.dataSource == null) {
            this.dataSource = this.host.getTemplateEngine().createBinding(this.listView);
        }

        return this.dataSource;
    }

    protected final boolean isHeaderPosition(int position) {
        return position < this.getHeaderCount();
    }

    protected final boolean isFooterPosition(int position) {
        // With 2 headers and 3 items, positions 5 and above are footers.
        return position >= this.getHeaderCount() + this.getDataCount();
    }

    /**
     * Takes a data index; callers pass an index already checked or derived from an adapter
     * position.
     */
    protected final Object getItem(int index) {
        return this.items.get(index);
    }

    protected final String getCellName(int viewType) {
        return (String)this.cellTypes.get(viewType);
    }

    protected final ListViewHolder createSpecialHolder(int viewType) {
        // Decodes the adapter position from the view type. With 2 headers and 3 items, position 6
        // maps to footer 1.
        int position = SignedIntCodec.fromBiasedInt(viewType);
        ListViewHolder holder;
        if (this.isHeaderPosition(position)) {
            // The holder wraps the stored view itself, not a copy.
            holder = new ListViewHolder(((ItemWrapper)this.headers.get(position)).view, (String)null);
        } else {
            int footerIndex = position - (this.getHeaderCount() + this.getDataCount());
            holder = new ListViewHolder(((ItemWrapper)this.footers.get(footerIndex)).view, (String)null);
        }

        return holder;
    }

    /**
     * True when the ListView holds CellView children; TemplateAdapter then uses the CellView path
     * instead of templates.
     */
    protected final boolean isPlaceholderEnabled() {
        return this.listView.hasCells();
    }
}
