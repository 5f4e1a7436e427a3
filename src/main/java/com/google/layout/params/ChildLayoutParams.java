/*
 * Turns style settings into a private Yoga node that the layout engine measures, and keeps beside
 * it the few values Yoga has no slot for: the CSS position kind, the z-index and whether a shadow
 * is wanted. Integer setters take pixels and wrap them as Yoga points. Text setters go through
 * parse, which turns CSS lengths into points, percents or auto. Small integer codes pick enum
 * values from the fixed tables below, so the order of those tables is part of the contract with
 * callers. Whether the view is a container is fixed at construction and decides who owns padding
 * and borders.
 */
package com.google.layout.params;

import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.third.yoga.YogaAlign;
import com.google.third.yoga.YogaDisplay;
import com.google.third.yoga.YogaEdge;
import com.google.third.yoga.YogaFlexDirection;
import com.google.third.yoga.YogaJustify;
import com.google.third.yoga.YogaNode;
import com.google.third.yoga.YogaOverflow;
import com.google.third.yoga.YogaPositionType;
import com.google.third.yoga.YogaUnit;
import com.google.third.yoga.YogaValue;
import com.google.third.yoga.YogaWrap;

/**
 * The flexbox style of one view, kept in its layout node. Numbers are pixels; texts are CSS
 * lengths ("10px" and "10" in dp, "50%", "auto"). Containers (ViewGroupBase) lay out padding and
 * borders in the node; other views keep them as view padding and measure themselves.
 */
public class ChildLayoutParams {
    /**
     * Indexed by the direction code: 0 row, 1 row-reverse, 2 column, 3 column-reverse; a code
     * outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private static final YogaFlexDirection[] DIRECTIONS = {YogaFlexDirection.ROW,
        YogaFlexDirection.ROW_REVERSE, YogaFlexDirection.COLUMN, YogaFlexDirection.COLUMN_REVERSE};
    /**
     * Codes 0 to 4 map in this order.
     */
    private static final YogaJustify[] JUSTIFY = {YogaJustify.FLEX_START, YogaJustify.FLEX_END,
        YogaJustify.CENTER, YogaJustify.SPACE_BETWEEN, YogaJustify.SPACE_AROUND};
    /**
     * Shared by alignItems and alignSelf, so both accept the same codes 0 to 4.
     */
    private static final YogaAlign[] ALIGN = {YogaAlign.FLEX_START, YogaAlign.FLEX_END,
        YogaAlign.CENTER, YogaAlign.BASELINE, YogaAlign.STRETCH};
    /**
     * Unlike ALIGN, this table has space-between and space-around where ALIGN has baseline and
     * stretch, so code 3 means baseline for items but space-between for content.
     */
    private static final YogaAlign[] ALIGN_CONTENT = {YogaAlign.FLEX_START, YogaAlign.FLEX_END,
        YogaAlign.CENTER, YogaAlign.SPACE_BETWEEN, YogaAlign.SPACE_AROUND, YogaAlign.STRETCH};

    /**
     * Created with the params and never replaced, so getNode always returns the node that every
     * setter writes into.
     */
    private final YogaNode node = new YogaNode();
    private final boolean container;
    /**
     * Starts at 1, relative, which matches a Yoga node's own default position type, so getPosition
     * is correct before any setPosition call.
     */
    private int position = 1;
    private int zIndex;
    private boolean shadowEnabled;

    public ChildLayoutParams(boolean container) {
        this.container = container;
    }

    public YogaNode getNode() {
        return node;
    }

    /**
     * Wraps a value that is already in pixels; no dp conversion happens here, unlike in parse.
     */
    private static YogaValue points(float pixels) {
        return new YogaValue(pixels, YogaUnit.POINT);
    }

    /**
     * "auto" or a text that cannot be read gives auto.
     */
    private static YogaValue parse(String text) {
        CssValue value = CssParser.parseValue(text);
        // A null result covers text the parser cannot read, so bad input quietly becomes auto
        // instead of failing.
        if (value == null || value.getUnit() == 2) {
            return new YogaValue(Float.NaN, YogaUnit.AUTO);
        }
        // Percent numbers pass through unscaled: "50%" gives 50 percent.
        if (value.getUnit() == 4) {
            return new YogaValue(value.floatValue(), YogaUnit.PERCENT);
        }
        // Every other readable unit goes through dpToPx before it becomes points.
        return points(DensityUtil.dpToPx(value.floatValue()));
    }

    public void setFlexDirection(int direction) {
        node.setFlexDirection(DIRECTIONS[direction]);
    }

    public void setJustifyContent(int justify) {
        node.setJustifyContent(JUSTIFY[justify]);
    }

    public void setAlignItems(int align) {
        node.setAlignItems(ALIGN[align]);
    }

    /**
     * -1 is auto: the container's alignItems.
     */
    public void setAlignSelf(int align) {
        // Any negative code gives auto; codes above 4 still throw.
        node.setAlignSelf(align < 0 ? YogaAlign.AUTO : ALIGN[align]);
    }

    public void setAlignContent(int align) {
        node.setAlignContent(ALIGN_CONTENT[align]);
    }

    public void setFlexWrap(int wrap) {
        // Indexes YogaWrap in declaration order (no-wrap, wrap, wrap-reverse), so the code must
        // stay within that range.
        node.setWrap(YogaWrap.values()[wrap]);
    }

    public void setOrder(int order) {
        node.setOrder(order);
    }

    public void setFlexGrow(float grow) {
        node.setFlexGrow(grow);
    }

    public void setFlexShrink(float shrink) {
        node.setFlexShrink(shrink);
    }

    /**
     * In dp.
     */
    public void setFlexBasis(float basis) {
        // The other integer setters take pixels, but the basis arrives in dp and is converted
        // here.
        node.setFlexBasis(DensityUtil.dpToPx(basis));
    }

    public void setFlexBasisPercent(float percent) {
        node.setFlexBasisPercent(percent);
    }

    public void setFlexBasisAuto() {
        node.setFlexBasisAuto();
    }

    public void setWidth(int pixels) {
        node.setWidth(points(pixels));
    }

    public void setWidthText(String text) {
        node.setWidth(parse(text));
    }

    /**
     * The height in pixels, or -1 when it is not a fixed length (auto, a percent).
     */
    public int getHeight() {
        YogaValue height = node.getHeight();
        // Reads back only a point height, rounded: setHeight(120) gives 120, while
        // setHeightText("50%") or "auto" gives -1.
        return height != null && height.unit == YogaUnit.POINT ? Math.round(height.value) : -1;
    }

    public void setHeight(int pixels) {
        node.setHeight(points(pixels));
    }

    public void setHeightText(String text) {
        node.setHeight(parse(text));
    }

    public void setMinWidth(int pixels) {
        node.setMinWidth(points(pixels));
    }

    public void setMinWidthText(String text) {
        node.setMinWidth(parse(text));
    }

    public void setMinHeight(int pixels) {
        node.setMinHeight(points(pixels));
    }

    public void setMinHeightText(String text) {
        node.setMinHeight(parse(text));
    }

    public void setMaxWidth(int pixels) {
        node.setMaxWidth(points(pixels));
    }

    public void setMaxWidthText(String text) {
        node.setMaxWidth(parse(text));
    }

    public void setMaxHeight(int pixels) {
        node.setMaxHeight(points(pixels));
    }

    public void setMaxHeightText(String text) {
        node.setMaxHeight(parse(text));
    }

    public void setMarginLeft(int pixels) {
        node.setMargin(YogaEdge.LEFT, points(pixels));
    }

    public void setMarginLeftText(String text) {
        node.setMargin(YogaEdge.LEFT, parse(text));
    }

    public void setMarginTop(int pixels) {
        node.setMargin(YogaEdge.TOP, points(pixels));
    }

    public void setMarginTopText(String text) {
        node.setMargin(YogaEdge.TOP, parse(text));
    }

    public void setMarginRight(int pixels) {
        node.setMargin(YogaEdge.RIGHT, points(pixels));
    }

    public void setMarginRightText(String text) {
        node.setMargin(YogaEdge.RIGHT, parse(text));
    }

    public void setMarginBottom(int pixels) {
        node.setMargin(YogaEdge.BOTTOM, points(pixels));
    }

    public void setMarginBottomText(String text) {
        node.setMargin(YogaEdge.BOTTOM, parse(text));
    }

    /**
     * True for containers; other views take padding as view padding.
     */
    public boolean usesFlexPadding() {
        return container;
    }

    public void setPaddingLeft(int pixels) {
        node.setPadding(YogaEdge.LEFT, points(pixels));
    }

    public void setPaddingLeftText(String text) {
        node.setPadding(YogaEdge.LEFT, parse(text));
    }

    public void setPaddingTop(int pixels) {
        node.setPadding(YogaEdge.TOP, points(pixels));
    }

    public void setPaddingTopText(String text) {
        node.setPadding(YogaEdge.TOP, parse(text));
    }

    public void setPaddingRight(int pixels) {
        node.setPadding(YogaEdge.RIGHT, points(pixels));
    }

    public void setPaddingRightText(String text) {
        node.setPadding(YogaEdge.RIGHT, parse(text));
    }

    public void setPaddingBottom(int pixels) {
        node.setPadding(YogaEdge.BOTTOM, points(pixels));
    }

    public void setPaddingBottomText(String text) {
        node.setPadding(YogaEdge.BOTTOM, parse(text));
    }

    /**
     * True for containers; other views take border widths as view padding.
     */
    public boolean handlesBorder() {
        return container;
    }

    public void setBorder(float width) {
        // Walks every YogaEdge constant, including shorthand edges such as ALL, so one width
        // covers every side. A later per-side setter still replaces the width on its own side.
        for (YogaEdge edge : YogaEdge.values()) {
            node.setBorder(edge, width);
        }
    }

    public void setBorderLeft(float width) {
        node.setBorder(YogaEdge.LEFT, width);
    }

    public void setBorderTop(float width) {
        node.setBorder(YogaEdge.TOP, width);
    }

    public void setBorderRight(float width) {
        node.setBorder(YogaEdge.RIGHT, width);
    }

    public void setBorderBottom(float width) {
        node.setBorder(YogaEdge.BOTTOM, width);
    }

    /**
     * 0 static, 1 relative, 2 absolute, 3 fixed. Static ignores offsets; fixed is placed like
     * absolute.
     */
    public void setPosition(int position) {
        // The raw code is kept because Yoga has no fixed type: getPosition returns 3 after
        // setPosition(3), even though the node holds absolute.
        this.position = position;
        // Any code other than 0 or 1, including 2 and 3, gives absolute.
        node.setPositionType(position == 0 ? YogaPositionType.STATIC
            : position == 1 ? YogaPositionType.RELATIVE : YogaPositionType.ABSOLUTE);
    }

    public int getPosition() {
        return position;
    }

    public void setLeft(int pixels) {
        node.setPosition(YogaEdge.LEFT, points(pixels));
    }

    public void setLeftText(String text) {
        node.setPosition(YogaEdge.LEFT, parse(text));
    }

    public void setTop(int pixels) {
        node.setPosition(YogaEdge.TOP, points(pixels));
    }

    public void setTopText(String text) {
        node.setPosition(YogaEdge.TOP, parse(text));
    }

    public void setRight(int pixels) {
        node.setPosition(YogaEdge.RIGHT, points(pixels));
    }

    public void setRightText(String text) {
        node.setPosition(YogaEdge.RIGHT, parse(text));
    }

    public void setBottom(int pixels) {
        node.setPosition(YogaEdge.BOTTOM, points(pixels));
    }

    public void setBottomText(String text) {
        node.setPosition(YogaEdge.BOTTOM, parse(text));
    }

    public void setZIndex(int zIndex) {
        // Kept only here; the Yoga node never sees it.
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /**
     * Children draw in ascending order, so a higher z-index draws on top.
     */
    public int getDrawOrder() {
        // Returns the z-index unchanged, so getDrawOrder and getZIndex always agree.
        return zIndex;
    }

    /**
     * 0 shown, 1 none.
     */
    public void setDisplay(int display) {
        // Any code other than 1 shows the view, so an unknown code never hides it.
        node.setDisplay(display == 1 ? YogaDisplay.NONE : YogaDisplay.FLEX);
    }

    /**
     * 0 visible, 1 hidden, 2 scroll.
     */
    public void setOverflow(int overflow) {
        // Indexes YogaOverflow in declaration order; a code above 2 throws.
        node.setOverflow(YogaOverflow.values()[overflow]);
    }

    /**
     * 0 left, 1 right, 2 center: where a container's children sit across a column.
     */
    public void setTextAlign(int textAlign) {
        // Writes the same alignItems slot as setAlignItems, so whichever of the two runs last
        // decides. Every code other than 0 and 1 gives center.
        node.setAlignItems(textAlign == 0 ? YogaAlign.FLEX_START : textAlign == 1 ? YogaAlign.FLEX_END : YogaAlign.CENTER);
    }

    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
    }

    /**
     * A blurred box shadow is drawn in software.
     */
    public boolean needsSoftwareLayer() {
        // Only the shadow flag decides this; nothing in the node is consulted.
        return shadowEnabled;
    }
}
