/*
 * Binds list items through the template binding from getDataSource unless the ListView holds
 * CellView children, in which case the inherited CellView path is used. Holders are created by
 * resolving a template for the cell name of the view type and inflating it, with an empty CellView
 * when no template results.
 */
package com.google.listview;

import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.widget.binding.TemplateView;

class TemplateAdapter extends ListAdapter {
    public TemplateAdapter(ComponentContext host, ListView listView) {
        super(host, listView);
    }

    @Override
    protected final void bindItem(ListViewHolder holder, int viewType, int position) {
        if(this.isPlaceholderEnabled()) {
            super.bindItem(holder, viewType, position);
        } else {
            Object item = this.getItem(position);
            String cellName = this.getCellName(viewType);
            // holder.type is the template that wrapView stored when the holder was created.
            this.getDataSource().bind(holder.type, cellName, item, position);
            TemplateView templateView = (TemplateView)holder.itemView;
            templateView.applyIndex(position);
            int measured = this.getMeasuredSize(item);
            if(measured >= 0) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                params.height = measured;
            }

        }
    }

    @Override
    protected final ListViewHolder createItemHolder(ViewGroup parent, int viewType) {
        if(this.isPlaceholderEnabled()) {
            return super.createItemHolder(parent, viewType);
        } else {
            // The first item serves as a sample, with index -1, to resolve the template for the
            // whole view type.
            Object item = this.getItem(0);
            String cellName = this.getCellName(viewType);
            EventEmitter dataSource = this.getDataSource();
            String template = dataSource.resolveTemplate(cellName, item, -1);
            View cell = template != null ? createView(template) : new CellView(this.host);
            return this.wrapView(cell, template);
        }
    }
}
