/*
 * Maps grid-specific keys onto a GridView. applyProperty routes stretch-mode, column-count,
 * column-width, the spacings, aspect-ratio and inset to helpers that read the value from the
 * PropertyReader and call the matching GridView setter; every other key goes to
 * ScrollViewPropertyMapper. Column count, column width, spacing and aspect ratio return early when
 * the value is absent. getValue adds column-count, read from the live span count.
 */
package com.google.a.i.a.grid;

import android.graphics.RectF;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssParser;
import com.google.listview.ColumnMode;
import com.google.listview.ListView;
import com.google.listview.ScrollViewPropertyMapper;

public class GridViewAttributes extends ScrollViewPropertyMapper {

    public GridViewAttributes(ComponentContext context) {
        super(context);
    }

    private Object getColumnCount(ListView listView) {
        // Reports the layout manager's span count, so a width-fitted grid returns the fitted
        // count, not an attribute value.
        return ((GridView) listView).getSpanCount();
    }

    private void applyStretchMode(GridView view, PropertyReader attrs) {
        ColumnMode value = ColumnMode.parse(attrs.getString("stretch-mode"));
        view.setStretchMode(value);
    }

    private void applyColumnCount(GridView view, PropertyReader attrs) {
        final Integer count = attrs.getInteger("column-count");
        // Absent, zero or negative counts keep the current columns; a valid count fixes them and
        // makes later column-width values ignored.
        if (count == null || count <= 0) {
            return;
        }

        view.setColumnCount(count);
    }

    private void applyColumnWidth(GridView listView, PropertyReader attrs) {
        Float cellWidth = attrs.getFloat("column-width");
        if (cellWidth == null) {
            return;
        }
        // Converted with DensityUtil.dpToPx. This has no effect once column-count has been
        // applied, so the result of the two keys depends on the order they arrive in.
        listView.setColumnWidth(DensityUtil.dpToPx(cellWidth));
    }

    private void applyVerticalSpacing(GridView listView, PropertyReader attrs) {
        Float spacing = attrs.getFloat("vertical-spacing");
        if (spacing == null) {
            return;
        }
        listView.setVerticalSpacing(DensityUtil.dpToPx(spacing));
    }

    private void applyHorizontalSpacing(GridView listView, PropertyReader attrs) {
        Float spacing = attrs.getFloat("horizontal-spacing");
        if (spacing == null) {
            return;
        }
        listView.setHorizontalSpacing(DensityUtil.dpToPx(spacing));
    }

    private void applyAspectRatio(GridView view, PropertyReader attrs) {
        Float ratio = attrs.getFloat("aspect-ratio");
        if (ratio == null) {
            return;
        }
        view.setAspectRatio(ratio);
    }

    private void applyInset(GridView view, PropertyReader attrs) {
        final String value = attrs.getString("inset");
        final String[] values = CssParser.splitValues(value);
        // When splitValues gives null, the insets are left as they were.
        if (values == null) return;
        RectF inset = new RectF();
        // Four values are top, right, bottom, left, in CSS shorthand order.
        if (4 == values.length) {
            inset.top = parseSize(values[0]);
            inset.right = parseSize(values[1]);
            inset.bottom = parseSize(values[2]);
            inset.left = parseSize(values[3]);
        } else if (2 == values.length) {
            inset.top = inset.bottom = parseSize(values[0]);
            inset.left = inset.right = parseSize(values[1]);
        } else if (1 == values.length) {
            final float size = parseSize(values[0]);
            // RectF.set takes left, top, right, bottom; all four get the same size.
            inset.set(size, size, size, size);
        } else {
            inset.top = parseSize(values[0]);
            inset.left = inset.right = parseSize(values[1]);
            inset.bottom = parseSize(values[2]);
        }
        view.setInsets(inset);
    }

    @Override
    public Object getValue(ListView view, String key) {
        switch (key) {
            case "column-count":
                return getColumnCount(view);
            default:
                return super.getValue(view, key);
        }
    }

    @Override
    protected void applyProperty(String key, PropertyReader attrs, ListView view) {
        // The cast requires a GridView, which is what GridViewProvider creates.
        final GridView gridView = (GridView) view;

        switch (key) {
            case "stretch-mode":
                applyStretchMode(gridView, attrs);
                break;
            case "column-count":
                applyColumnCount(gridView, attrs);
                break;
            case "column-width":
                applyColumnWidth(gridView, attrs);
                break;
            case "vertical-spacing":
                applyVerticalSpacing(gridView, attrs);
                break;
            case "horizontal-spacing":
                applyHorizontalSpacing(gridView, attrs);
                break;
            case "aspect-ratio":
                applyAspectRatio(gridView, attrs);
                break;
            case "inset":
                applyInset(gridView, attrs);
                break;
            default:
                super.applyProperty(key, attrs, view);
        }
    }
}
