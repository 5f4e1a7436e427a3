/*
 * Stand-in for the Yoga flexbox layout library (not served as a jar that runs on a JVM): a small
 * flexbox with the style setters, children, measure function, dirty marking and computed layout
 * that the engine uses. Sizes are in pixels; NaN means undefined. Defaults: column direction,
 * stretch, flex-shrink 1, relative position. Beyond Yoga, children are laid out in their
 * setOrder order.
 */
package com.google.third.yoga;

import java.util.ArrayList;
import java.util.List;

public class YogaNode {
    private final List<YogaNode> children = new ArrayList<>();
    private YogaNode owner;
    private YogaMeasureFunction measureFunction;
    private boolean dirty = true;

    private YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    private YogaJustify justifyContent = YogaJustify.FLEX_START;
    private YogaAlign alignItems = YogaAlign.STRETCH;
    private YogaAlign alignSelf = YogaAlign.AUTO;
    private YogaAlign alignContent = YogaAlign.FLEX_START;
    private YogaWrap wrap = YogaWrap.NO_WRAP;
    private YogaPositionType positionType = YogaPositionType.RELATIVE;
    private YogaDisplay display = YogaDisplay.FLEX;
    private YogaOverflow overflow = YogaOverflow.VISIBLE;
    private float flexGrow;
    /**
     * Yoga's default flex-shrink is 0 unless web defaults are on; here it is 1.
     */
    private float flexShrink = 1;
    private YogaValue flexBasis = YogaValue.AUTO;
    private int order;
    private YogaValue width = YogaValue.AUTO;
    private YogaValue height = YogaValue.AUTO;
    private YogaValue minWidth = YogaValue.UNDEFINED;
    private YogaValue minHeight = YogaValue.UNDEFINED;
    private YogaValue maxWidth = YogaValue.UNDEFINED;
    private YogaValue maxHeight = YogaValue.UNDEFINED;
    /** Per edge: left, top, right, bottom. */
    private final YogaValue[] margin = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final YogaValue[] padding = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final YogaValue[] position = {YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED, YogaValue.UNDEFINED};
    private final float[] border = new float[4];

    private float layoutX;
    private float layoutY;
    private float layoutWidth;
    private float layoutHeight;

    // ---- tree

    public void addChildAt(YogaNode child, int index) {
        // Yoga also refuses children for a node that has a measure function. This stub does not
        // check, and layout then never places the children of such a node.
        if (child.owner != null) {
            throw new IllegalStateException("Child already has an owner, it must be removed first.");
        }
        children.add(index, child);
        child.owner = this;
        dirty();
    }

    public YogaNode removeChildAt(int index) {
        YogaNode child = children.remove(index);
        child.owner = null;
        dirty();
        return child;
    }

    public int getChildCount() {
        return children.size();
    }

    public YogaNode getChildAt(int index) {
        return children.get(index);
    }

    public int indexOf(YogaNode child) {
        return children.indexOf(child);
    }

    public YogaNode getOwner() {
        return owner;
    }

    public void setMeasureFunction(YogaMeasureFunction measureFunction) {
        this.measureFunction = measureFunction;
        dirty();
    }

    /** Marks this node and its owners for layout. */
    public void dirty() {
        // Yoga lets only a node with a measure function be marked dirty by hand; here any node may
        // be marked.
        for (YogaNode node = this; node != null; node = node.owner) {
            node.dirty = true;
        }
    }

    public boolean isDirty() {
        return dirty;
    }

    // ---- style

    public void setFlexDirection(YogaFlexDirection flexDirection) {
        this.flexDirection = flexDirection;
        dirty();
    }

    public void setJustifyContent(YogaJustify justifyContent) {
        this.justifyContent = justifyContent;
        dirty();
    }

    public void setAlignItems(YogaAlign alignItems) {
        this.alignItems = alignItems;
        dirty();
    }

    public void setAlignSelf(YogaAlign alignSelf) {
        this.alignSelf = alignSelf;
        dirty();
    }

    public void setAlignContent(YogaAlign alignContent) {
        this.alignContent = alignContent;
        dirty();
    }

    public void setWrap(YogaWrap wrap) {
        this.wrap = wrap;
        dirty();
    }

    public void setPositionType(YogaPositionType positionType) {
        this.positionType = positionType;
        dirty();
    }

    public void setDisplay(YogaDisplay display) {
        this.display = display;
        dirty();
    }

    public void setOverflow(YogaOverflow overflow) {
        this.overflow = overflow;
        dirty();
    }

    public void setFlexGrow(float flexGrow) {
        this.flexGrow = flexGrow;
        dirty();
    }

    public void setFlexShrink(float flexShrink) {
        this.flexShrink = flexShrink;
        dirty();
    }

    public void setFlexBasis(float flexBasis) {
        this.flexBasis = new YogaValue(flexBasis, YogaUnit.POINT);
        dirty();
    }

    public void setFlexBasisPercent(float percent) {
        this.flexBasis = new YogaValue(percent, YogaUnit.PERCENT);
        dirty();
    }

    public void setFlexBasisAuto() {
        this.flexBasis = YogaValue.AUTO;
        dirty();
    }

    public void setOrder(int order) {
        this.order = order;
        dirty();
    }

    public void setWidth(YogaValue width) {
        this.width = width;
        dirty();
    }

    public void setHeight(YogaValue height) {
        this.height = height;
        dirty();
    }

    public void setMinWidth(YogaValue minWidth) {
        this.minWidth = minWidth;
        dirty();
    }

    public void setMinHeight(YogaValue minHeight) {
        this.minHeight = minHeight;
        dirty();
    }

    public void setMaxWidth(YogaValue maxWidth) {
        this.maxWidth = maxWidth;
        dirty();
    }

    public void setMaxHeight(YogaValue maxHeight) {
        this.maxHeight = maxHeight;
        dirty();
    }

    public void setWidth(float points) {
        setWidth(new YogaValue(points, YogaUnit.POINT));
    }

    public void setHeight(float points) {
        setHeight(new YogaValue(points, YogaUnit.POINT));
    }

    public void setMinWidth(float points) {
        setMinWidth(new YogaValue(points, YogaUnit.POINT));
    }

    public void setMinHeight(float points) {
        setMinHeight(new YogaValue(points, YogaUnit.POINT));
    }

    public void setMaxWidth(float points) {
        setMaxWidth(new YogaValue(points, YogaUnit.POINT));
    }

    public void setMaxHeight(float points) {
        setMaxHeight(new YogaValue(points, YogaUnit.POINT));
    }

    public void setMargin(YogaEdge edge, YogaValue value) {
        margin[edge.ordinal()] = value;
        dirty();
    }

    public void setPadding(YogaEdge edge, YogaValue value) {
        padding[edge.ordinal()] = value;
        dirty();
    }

    public void setPosition(YogaEdge edge, YogaValue value) {
        position[edge.ordinal()] = value;
        dirty();
    }

    public void setBorder(YogaEdge edge, float value) {
        border[edge.ordinal()] = value;
        dirty();
    }

    public YogaValue getWidth() {
        return width;
    }

    public YogaValue getHeight() {
        return height;
    }

    public YogaValue getMinWidth() {
        return minWidth;
    }

    public YogaValue getMaxWidth() {
        return maxWidth;
    }

    public YogaValue getMinHeight() {
        return minHeight;
    }

    public YogaValue getMaxHeight() {
        return maxHeight;
    }

    // ---- computed layout

    public float getLayoutX() {
        return layoutX;
    }

    public float getLayoutY() {
        return layoutY;
    }

    public float getLayoutWidth() {
        return layoutWidth;
    }

    public float getLayoutHeight() {
        return layoutHeight;
    }

    /**
     * Lays out this node and its subtree in an owner of the given size (NaN: fit the content). A
     * node without its own width or height takes the owner's.
     */
    public void calculateLayout(float ownerWidth, float ownerHeight) {
        float w = width.resolve(ownerWidth);
        float h = height.resolve(ownerHeight);
        float[] m = edges(margin, ownerWidth);
        layout(Float.isNaN(w) && !Float.isNaN(ownerWidth) ? ownerWidth - m[0] - m[2] : w,
            Float.isNaN(h) && !Float.isNaN(ownerHeight) ? ownerHeight - m[1] - m[3] : h,
            ownerWidth, ownerHeight, ownerWidth, ownerHeight);
        // Positions and sizes keep their fractions here; Yoga by default rounds them to the pixel
        // grid.
        layoutX = m[0];
        layoutY = m[1];
        // The dirty flags only record changes. Every call lays out the whole tree, where Yoga
        // reuses the cached layout of clean subtrees.
        clean();
    }

    private void clean() {
        dirty = false;
        for (YogaNode child : children) {
            child.clean();
        }
    }

    // ---- the algorithm

    private static boolean defined(float value) {
        return !Float.isNaN(value);
    }

    private static float[] edges(YogaValue[] values, float ownerWidth) {
        float[] out = new float[4];
        for (int i = 0; i < 4; i++) {
            float v = values[i].resolve(ownerWidth);
            out[i] = defined(v) ? v : 0;
        }
        return out;
    }

    private static float clamp(float value, YogaValue min, YogaValue max, float ownerSize) {
        if (!defined(value)) {
            return value;
        }
        float hi = max.resolve(ownerSize);
        float lo = min.resolve(ownerSize);
        if (defined(hi)) {
            value = Math.min(value, hi);
        }
        if (defined(lo)) {
            value = Math.max(value, lo);
        }
        return value;
    }

    private boolean isRow() {
        return flexDirection == YogaFlexDirection.ROW || flexDirection == YogaFlexDirection.ROW_REVERSE;
    }

    private YogaAlign alignOf(YogaNode child) {
        return child.alignSelf != YogaAlign.AUTO ? child.alignSelf : alignItems;
    }

    private void zero() {
        layoutX = layoutY = layoutWidth = layoutHeight = 0;
        for (YogaNode child : children) {
            child.zero();
        }
    }

    /**
     * Sets this node's size from the given border-box size (NaN: from the content, up to the
     * available size) and places its children.
     */
    private void layout(float w, float h, float availW, float availH, float ownerW, float ownerH) {
        w = clamp(w, minWidth, maxWidth, ownerW);
        h = clamp(h, minHeight, maxHeight, ownerH);
        float[] pad = edges(padding, ownerW);
        float padW = pad[0] + pad[2] + border[0] + border[2];
        float padH = pad[1] + pad[3] + border[1] + border[3];
        if (measureFunction != null) {
            if (!defined(w) || !defined(h)) {
                YogaMeasureMode wm = defined(w) ? YogaMeasureMode.EXACTLY
                    : defined(availW) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
                YogaMeasureMode hm = defined(h) ? YogaMeasureMode.EXACTLY
                    : defined(availH) ? YogaMeasureMode.AT_MOST : YogaMeasureMode.UNDEFINED;
                long out = measureFunction.measure(this, (defined(w) ? w : availW) - padW, wm,
                    (defined(h) ? h : availH) - padH, hm);
                w = defined(w) ? w : clamp(YogaMeasureOutput.getWidth(out) + padW, minWidth, maxWidth, ownerW);
                h = defined(h) ? h : clamp(YogaMeasureOutput.getHeight(out) + padH, minHeight, maxHeight, ownerH);
            }
            layoutWidth = w;
            layoutHeight = h;
            return;
        }
        // Yoga flips the row directions under a right-to-left layout direction; here ROW always
        // runs from left to right.
        boolean row = isRow();
        float innerW = w - padW;
        float innerH = h - padH;
        float innerMain = row ? innerW : innerH;
        float innerCross = row ? innerH : innerW;
        float availMain = defined(innerMain) ? innerMain : (row ? availW : availH) - (row ? padW : padH);
        float availCross = defined(innerCross) ? innerCross : (row ? availH : availW) - (row ? padH : padW);

        List<YogaNode> flow = new ArrayList<>();
        for (YogaNode child : children) {
            if (child.display == YogaDisplay.NONE) {
                child.zero();
            } else if (child.positionType != YogaPositionType.ABSOLUTE) {
                flow.add(child);
            }
        }
        flow.sort((a, b) -> a.order - b.order);

        // Flex basis of each child, and its margins (left, top, right, bottom).
        int n = flow.size();
        float[] basis = new float[n];
        float[][] margins = new float[n][];
        for (int i = 0; i < n; i++) {
            YogaNode c = flow.get(i);
            margins[i] = edges(c.margin, innerW);
            float mainMargin = row ? margins[i][0] + margins[i][2] : margins[i][1] + margins[i][3];
            float crossMargin = row ? margins[i][1] + margins[i][3] : margins[i][0] + margins[i][2];
            float b = c.flexBasis.resolve(innerMain);
            if (!defined(b)) {
                b = (row ? c.width : c.height).resolve(innerMain);
            }
            if (!defined(b)) {
                float cross = c.crossSize(row, innerCross, innerW, innerH);
                if (!defined(cross) && alignOf(c) == YogaAlign.STRETCH && defined(innerCross)) {
                    cross = innerCross - crossMargin;
                }
                c.layout(row ? Float.NaN : cross, row ? cross : Float.NaN, row ? availMain - mainMargin : availCross - crossMargin,
                    row ? availCross - crossMargin : availMain - mainMargin, innerW, innerH);
                b = row ? c.layoutWidth : c.layoutHeight;
            }
            basis[i] = clamp(b, row ? c.minWidth : c.minHeight, row ? c.maxWidth : c.maxHeight, innerMain);
        }

        // Lines.
        List<int[]> lines = new ArrayList<>();
        int start = 0;
        float used = 0;
        for (int i = 0; i < n; i++) {
            float size = basis[i] + (row ? margins[i][0] + margins[i][2] : margins[i][1] + margins[i][3]);
            if (wrap != YogaWrap.NO_WRAP && defined(innerMain) && i > start && used + size > innerMain) {
                lines.add(new int[] {start, i});
                start = i;
                used = 0;
            }
            used += size;
        }
        lines.add(new int[] {start, n});

        // Main sizes, provisional cross sizes and the cross size of each line.
        float[] main = new float[n];
        float[] lineCross = new float[lines.size()];
        float contentMain = 0;
        for (int l = 0; l < lines.size(); l++) {
            int from = lines.get(l)[0], to = lines.get(l)[1];
            resolveFlexibleLengths(flow, from, to, basis, margins, main, row, innerMain);
            float lineMain = 0;
            for (int i = from; i < to; i++) {
                YogaNode c = flow.get(i);
                float crossMargin = row ? margins[i][1] + margins[i][3] : margins[i][0] + margins[i][2];
                float cross = c.crossSize(row, innerCross, innerW, innerH);
                if (!defined(cross) && alignOf(c) == YogaAlign.STRETCH && lines.size() == 1 && defined(innerCross)) {
                    cross = innerCross - crossMargin;
                }
                c.layout(row ? main[i] : cross, row ? cross : main[i], row ? main[i] : availCross - crossMargin,
                    row ? availCross - crossMargin : main[i], innerW, innerH);
                lineCross[l] = Math.max(lineCross[l], (row ? c.layoutHeight : c.layoutWidth) + crossMargin);
                lineMain += main[i] + (row ? margins[i][0] + margins[i][2] : margins[i][1] + margins[i][3]);
            }
            contentMain = Math.max(contentMain, lineMain);
        }
        if (lines.size() == 1 && defined(innerCross)) {
            lineCross[0] = innerCross;
        }

        // Size of this node.
        float totalCross = 0;
        for (float c : lineCross) {
            totalCross += c;
        }
        if (!defined(w)) {
            w = clamp((row ? contentMain : totalCross) + padW, minWidth, maxWidth, ownerW);
        }
        if (!defined(h)) {
            h = clamp((row ? totalCross : contentMain) + padH, minHeight, maxHeight, ownerH);
        }
        layoutWidth = w;
        layoutHeight = h;
        innerMain = row ? w - padW : h - padH;
        innerCross = row ? h - padH : w - padW;

        // Lines across the cross axis (align-content).
        float extra = lines.size() > 1 ? innerCross - totalCross : 0;
        float crossPos = 0, crossGap = 0;
        if (extra > 0) {
            switch (alignContent) {
                case FLEX_END:
                    crossPos = extra;
                    break;
                case CENTER:
                    crossPos = extra / 2;
                    break;
                case STRETCH:
                    for (int l = 0; l < lineCross.length; l++) {
                        lineCross[l] += extra / lineCross.length;
                    }
                    break;
                case SPACE_BETWEEN:
                    crossGap = extra / (lines.size() - 1);
                    break;
                case SPACE_AROUND:
                    crossGap = extra / lines.size();
                    crossPos = crossGap / 2;
                    break;
                default:
                    break;
            }
        }
        boolean reverseMain = flexDirection == YogaFlexDirection.ROW_REVERSE
            || flexDirection == YogaFlexDirection.COLUMN_REVERSE;
        float leadX = pad[0] + border[0];
        float leadY = pad[1] + border[1];

        for (int l = 0; l < lines.size(); l++) {
            int from = lines.get(l)[0], to = lines.get(l)[1];
            // Stretch to the line, then justify.
            float sum = 0;
            int autoMargins = 0;
            for (int i = from; i < to; i++) {
                YogaNode c = flow.get(i);
                float crossMargin = row ? margins[i][1] + margins[i][3] : margins[i][0] + margins[i][2];
                if (alignOf(c) == YogaAlign.STRETCH && !defined(c.crossSize(row, innerCross, innerW, innerH))
                    && (row ? c.layoutHeight : c.layoutWidth) != lineCross[l] - crossMargin) {
                    float cross = lineCross[l] - crossMargin;
                    c.layout(row ? main[i] : cross, row ? cross : main[i], Float.NaN, Float.NaN, w - padW, h - padH);
                }
                sum += main[i] + (row ? margins[i][0] + margins[i][2] : margins[i][1] + margins[i][3]);
                autoMargins += c.autoMargins(row);
            }
            float remaining = innerMain - sum;
            float autoMargin = remaining > 0 && autoMargins > 0 ? remaining / autoMargins : 0;
            if (autoMargins > 0) {
                remaining = Math.max(0, remaining - autoMargin * autoMargins);
            }
            int count = to - from;
            float pos = 0, gap = 0;
            if (remaining > 0) {
                switch (justifyContent) {
                    case FLEX_END:
                        pos = remaining;
                        break;
                    case CENTER:
                        pos = remaining / 2;
                        break;
                    case SPACE_BETWEEN:
                        gap = count > 1 ? remaining / (count - 1) : 0;
                        break;
                    case SPACE_AROUND:
                        gap = remaining / count;
                        pos = gap / 2;
                        break;
                    case SPACE_EVENLY:
                        gap = remaining / (count + 1);
                        pos = gap;
                        break;
                    default:
                        break;
                }
            }
            float lineStart = wrap == YogaWrap.WRAP_REVERSE ? innerCross - crossPos - lineCross[l] : crossPos;
            for (int i = from; i < to; i++) {
                YogaNode c = flow.get(i);
                float[] m = margins[i];
                float leadMain = (row ? m[0] : m[1]) + (c.isAuto(row ? 0 : 1) ? autoMargin : 0);
                float trailMain = (row ? m[2] : m[3]) + (c.isAuto(row ? 2 : 3) ? autoMargin : 0);
                float size = row ? c.layoutWidth : c.layoutHeight;
                float crossSize = row ? c.layoutHeight : c.layoutWidth;
                float leadCross = row ? m[1] : m[0];
                float trailCross = row ? m[3] : m[2];
                float free = lineCross[l] - crossSize - leadCross - trailCross;
                float offset;
                if (c.isAuto(row ? 1 : 0) && c.isAuto(row ? 3 : 2)) {
                    offset = leadCross + free / 2;
                } else {
                    switch (alignOf(c)) {
                        case FLEX_END:
                            offset = leadCross + free;
                            break;
                        case CENTER:
                            offset = leadCross + free / 2;
                            break;
                        // BASELINE lands here and is placed like FLEX_START, where Yoga lines up
                        // the children's baselines.
                        default:
                            offset = leadCross;
                            break;
                    }
                }
                pos += leadMain;
                float mainPos = reverseMain ? innerMain - pos - size : pos;
                c.layoutX = leadX + (row ? mainPos : lineStart + offset);
                c.layoutY = leadY + (row ? lineStart + offset : mainPos);
                c.offsetRelative(w, h);
                pos += size + trailMain + gap;
            }
            crossPos += lineCross[l] + crossGap;
        }

        // Absolutely positioned children, against the padding box.
        float boxW = w - border[0] - border[2];
        float boxH = h - border[1] - border[3];
        for (YogaNode c : children) {
            if (c.display == YogaDisplay.NONE || c.positionType != YogaPositionType.ABSOLUTE) {
                continue;
            }
            float[] m = edges(c.margin, boxW);
            float left = c.position[0].resolve(boxW), right = c.position[2].resolve(boxW);
            float top = c.position[1].resolve(boxH), bottom = c.position[3].resolve(boxH);
            float cw = c.width.resolve(boxW);
            float ch = c.height.resolve(boxH);
            if (!defined(cw) && defined(left) && defined(right)) {
                cw = boxW - left - right - m[0] - m[2];
            }
            if (!defined(ch) && defined(top) && defined(bottom)) {
                ch = boxH - top - bottom - m[1] - m[3];
            }
            c.layout(cw, ch, boxW, boxH, boxW, boxH);
            c.layoutX = border[0] + (defined(left) ? left + m[0]
                : defined(right) ? boxW - right - m[2] - c.layoutWidth : pad[0] + m[0]);
            c.layoutY = border[1] + (defined(top) ? top + m[1]
                : defined(bottom) ? boxH - bottom - m[3] - c.layoutHeight : pad[1] + m[1]);
        }
    }

    /**
     * Main sizes of one line: free space goes to the children by flex-grow, or is taken by
     * flex-shrink times basis; a child held by its min or max size is frozen there and the rest
     * is shared again.
     */
    private void resolveFlexibleLengths(List<YogaNode> flow, int from, int to, float[] basis, float[][] margins,
                                        float[] main, boolean row, float innerMain) {
        boolean[] frozen = new boolean[to];
        for (int pass = from; pass <= to; pass++) {
            float used = 0, grow = 0, shrink = 0;
            for (int i = from; i < to; i++) {
                YogaNode c = flow.get(i);
                used += (frozen[i] ? main[i] : basis[i]) + (row ? margins[i][0] + margins[i][2] : margins[i][1] + margins[i][3]);
                if (!frozen[i]) {
                    grow += c.flexGrow;
                    shrink += c.flexShrink * basis[i];
                }
            }
            float free = defined(innerMain) ? innerMain - used : 0;
            if (free < 0 && overflow == YogaOverflow.SCROLL) {
                free = 0;
            }
            boolean clamped = false;
            for (int i = from; i < to; i++) {
                if (frozen[i]) {
                    continue;
                }
                YogaNode c = flow.get(i);
                float size = basis[i];
                if (free > 0 && grow > 0) {
                    size += free * c.flexGrow / grow;
                } else if (free < 0 && shrink > 0) {
                    size += free * c.flexShrink * basis[i] / shrink;
                }
                main[i] = Math.max(0, clamp(size, row ? c.minWidth : c.minHeight, row ? c.maxWidth : c.maxHeight, innerMain));
                if (main[i] != size) {
                    frozen[i] = true;
                    clamped = true;
                }
            }
            if (!clamped) {
                return;
            }
        }
    }

    /** The child's own cross size, NaN when it has none. */
    private float crossSize(boolean row, float innerCross, float innerW, float innerH) {
        return clamp((row ? height : width).resolve(innerCross), row ? minHeight : minWidth,
            row ? maxHeight : maxWidth, row ? innerH : innerW);
    }

    private boolean isAuto(int edge) {
        return margin[edge].unit == YogaUnit.AUTO;
    }

    private int autoMargins(boolean row) {
        return (isAuto(row ? 0 : 1) ? 1 : 0) + (isAuto(row ? 2 : 3) ? 1 : 0);
    }

    /** Relative offsets: left before right, top before bottom. */
    private void offsetRelative(float ownerW, float ownerH) {
        float left = position[0].resolve(ownerW), right = position[2].resolve(ownerW);
        float top = position[1].resolve(ownerH), bottom = position[3].resolve(ownerH);
        layoutX += defined(left) ? left : defined(right) ? -right : 0;
        layoutY += defined(top) ? top : defined(bottom) ? -bottom : 0;
    }
}
