/*
 * Lets a list cell clone itself from its template, tell by a hashed name whether it serves a given
 * view type, and bind row data; an optional width-to-height ratio forces its measured height.
 */
package com.google.listview;

import com.deepe.core.util.StringUtil;
import com.google.analytics.ui.ViewBuilder;
import com.google.engine.ComponentContext;
import com.google.widget.binding.TemplateView;

/**
 * A cell of a list: the template that the page placed in the list, copied once per row and bound to
 * the row's item. Its name is the value of the list's cell-type-key that selects it.
 */
public class CellView extends TemplateView {
    private float aspectRatio;

    public CellView(ComponentContext host) {
        super(host);
    }

    /**
     * A new cell built from this cell's template.
     */
    public CellView copy() {
        return (CellView) createView();
    }

    public boolean matchesType(int viewType) {
        String name = ViewBuilder.getKey(this);
        // A cell without a key matches no type; otherwise the view type must equal StringUtil.hash
        // of the key.
        return name != null && StringUtil.hash(name) == viewType;
    }

    /**
     * The ratio of the cell's width to its height (a grid's aspect-ratio); a cell sized by its own
     * style unless it is positive.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            // A width of 300 with ratio 1.5 gives an exact height of 200; the width spec is passed
            // on unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(MeasureSpec.getSize(widthMeasureSpec) / aspectRatio),
                MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void bind(int position, Object item) {
        bindData(position, item);
    }
}
