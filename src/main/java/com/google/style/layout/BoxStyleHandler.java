/*
 * Applies box properties to a view: box-shadow, corner radii, and border width, color and style.
 * These go onto the view's ColorShapeDrawable background and, where needed, onto its
 * ChildLayoutParams or padding. applyBoxStyles applies the shadow first, then collects every box
 * property into a BoxStyles object and returns the remaining properties in a new reader. Radii are
 * applied before borders. Borders take one of two paths: when the layout params handle borders,
 * the widths are also recorded on them; otherwise the change in each border width is added to the
 * view's padding. Both paths compare the new widths with those already on the drawable, so
 * unchanged sides are not rewritten.
 */
package com.google.style.layout;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.google.layout.params.ChildLayoutParams;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.BoxStyles;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.render.util.view.ViewStyleHelper;
import com.google.render.widget.shape.CornerRadiusView;
import com.google.render.widget.shape.RoundedOutlineProvider;
import com.google.shape.drawable.ColorShapeDrawable;

/**
 * Base class for handling box styles.
 */
class BoxStyleHandler extends AttributeApplier {
  public BoxStyleHandler(ComponentContext context) {
    super(context);
  }

  /**
   * Applies the border widths, colors and styles.
   */
  private void applyBorder(View view, BoxStyles boxStyles) {
    // When the layout params do not handle borders, the whole border, colors included, is handled
    // by applyPadding instead and this method ends here.
    ChildLayoutParams style = styleOf(view);
    if (!style.handlesBorder()) {
      applyPadding(view, boxStyles);
      return;
    }
    ColorShapeDrawable background = ViewStyleHelper.getBackground(view, true);
    int[] existing = background.getBorderWidths();  // left, top, right, bottom

    // In the uniform case the left side stands for all four sides. "none" forces the width to 0. A
    // null width leaves the widths alone, but the color and style are still applied.
    if (boxStyles.isUniformBorder()) {
      BoxStyles.Side all = boxStyles.getLeft();
      Float width = all.getWidth();
      if (all.isNone()) {
        width = 0f;
      }
      if (width != null) {
        int offset = toPixels(width);
        // The widths are rewritten if any side differs. For example, existing {2,2,2,2} with
        // offset 2 is skipped, while {2,0,2,2} with offset 2 sets all four sides to 2.
        if (hasDifferentValue(existing, offset)) {
          background.setBorderWidth(offset);
          float effectiveOffset = offset;
          // The layout params receive the same integer pixel width as the drawable, widened to
          // float.
          style.setBorder(effectiveOffset);
        }
      }
      Integer color = all.getColor();
      if (color != null) {
        background.setBorderColor(color);
      }
      Integer borderStyle = all.getStyle();
      if (borderStyle != null) {
        background.setBorderStyle(borderStyle);
      }
    } else {
      // Each side is compared with its own entry of existing (0 left, 1 top, 2 right, 3 bottom),
      // and the same index is passed to the side setters. Border style is applied only in the
      // uniform branch, not per side.
      BoxStyles.Side left = boxStyles.getLeft();
      Float width = left.getWidth();
      if (left.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[0] != toPixels(width))) {
        int offset = toPixels(width);
        background.setSideBorderWidth(0, offset);
        float effectiveOffset = offset;
        style.setBorderLeft(effectiveOffset);
      }
      Integer color = left.getColor();
      if (color != null) {
        background.setSideBorderColor(0, color);
      }

      BoxStyles.Side top = boxStyles.getTop();
      width = top.getWidth();
      if (top.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[1] != toPixels(width))) {
        int offset = toPixels(width);
        background.setSideBorderWidth(1, offset);
        float effectiveOffset = offset;
        style.setBorderTop(effectiveOffset);
      }
      color = top.getColor();
      if (color != null) {
        background.setSideBorderColor(1, color);
      }

      BoxStyles.Side right = boxStyles.getRight();
      width = right.getWidth();
      if (right.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[2] != toPixels(width))) {
        int offset = toPixels(width);
        background.setSideBorderWidth(2, offset);
        float effectiveOffset = offset;
        style.setBorderRight(effectiveOffset);
      }
      color = right.getColor();
      if (color != null) {
        background.setSideBorderColor(2, color);
      }

      BoxStyles.Side bottom = boxStyles.getBottom();
      width = bottom.getWidth();
      if (bottom.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[3] != toPixels(width))) {
        int offset = toPixels(width);
        background.setSideBorderWidth(3, offset);
        float effectiveOffset = offset;
        style.setBorderBottom(effectiveOffset);
      }
      color = bottom.getColor();
      if (color != null) {
        background.setSideBorderColor(3, color);
      }
    }
    // Runs once, after every width, color and style setter for this call.
    background.applyBorders();
  }

  /**
   * Applies one corner radius to all corners.
   */
  private void applyCornerRadius(View view, CssValue radius) {
    // A radius whose unit code is 3 is used as it stands; any other unit goes through toPixels.
    // The same value is sent to the drawable, to all four corners of a CornerRadiusView, and to
    // the outline.
    ColorShapeDrawable background = ViewStyleHelper.getBackground(view, true);
    float radiusValue;
    if (3 == radius.getUnit()) {
      radiusValue = radius.floatValue();
    } else {
      radiusValue = toPixels(radius.floatValue());
    }
    background.setCornerRadius(radiusValue);
    if (view instanceof CornerRadiusView) {
      ((CornerRadiusView) view).setCornerRadii(radiusValue, radiusValue, radiusValue, radiusValue);
    }
    // View.setClipToOutline and setOutlineProvider exist only from API 21 onward. The check also
    // limits outline clipping to ViewGroup instances.
    if (Build.VERSION.SDK_INT >= 21 && view instanceof ViewGroup && radius != null) {
      view.setClipToOutline(true);
      view.setOutlineProvider(RoundedOutlineProvider.create(radiusValue));
    }
  }

  /**
   * Needs at least three space-separated parts, otherwise the shadow is left unchanged. Three
   * parts are x y and then a color or a blur; four are x y blur color; five or more are x y blur
   * spread color, with extra parts ignored. Spread is 0 unless five parts are given, and an
   * unparsable color falls back to ColorUtil.DEFAULT_FOREGROUND.
   */
  private void applyBoxShadowValue(View view, Object value) {
    // Traces: "2px 3px red" is a color in the third slot, so the color is set and blur stays 0.
    // "2px 3px 4px" sets blur 4. "1px 2px 3px 4px #000" sets blur 3 and spread 4. Offsets and
    // radii go through parsePixels.
    String boxShadowValue = value.toString();
    String[] styles = CssParser.splitValues(boxShadowValue);
    if (styles.length <= 2) {
      return;
    }
    int offsetX = 0;
    int offsetY = 0;
    int blurRadius = 0;
    int spreadRadius = 0;
    int color = ColorUtil.DEFAULT_FOREGROUND;

    if (styles.length > 4) {
      offsetX = parsePixels(styles[0]);
      offsetY = parsePixels(styles[1]);
      blurRadius = parsePixels(styles[2]);
      spreadRadius = parsePixels(styles[3]);
      color = ColorUtil.parseColorWithFallback(styles[4], color);
    } else if (styles.length > 3) {
      offsetX = parsePixels(styles[0]);
      offsetY = parsePixels(styles[1]);
      blurRadius = parsePixels(styles[2]);
      color = ColorUtil.parseColorWithFallback(styles[3], color);
    } else if (styles.length > 2) {
      offsetX = parsePixels(styles[0]);
      offsetY = parsePixels(styles[1]);
      if (ColorUtil.isColorValue(styles[2])) {
        color = ColorUtil.parseColorWithFallback(styles[2], color);
      } else {
        blurRadius = parsePixels(styles[2]);
      }
    }
    ColorShapeDrawable background = ViewStyleHelper.getBackground(view, true);
    background.setShadow(offsetX, offsetY, blurRadius, color);
    background.setShadowSpread(spreadRadius);  // Spread radius, only given with five values.

    // The shadow flag is set only after a shadow has been written, because values with two or
    // fewer parts return early.
    ChildLayoutParams style = styleOf(view);
    style.setShadowEnabled(true);
  }

  /**
   * Returns true as soon as any element differs from value. An empty array returns false.
   */
  private static boolean hasDifferentValue(int[] numbers, int value) {
    for (int existValue : numbers) {
      if (value != existValue) {
        return true;
      }
    }
    return false;
  }

  /**
   * The border is shown by shifting the view's padding: each changed side's padding loses the old
   * border width and gains the new one. For example, paddingLeft 10 with an existing left border
   * of 2 and a new width of 5 becomes 10 - 2 + 5 = 13. Border style is not applied on this path.
   */
  private void applyPadding(View view, BoxStyles boxStyles) {
    boolean paddingChanged = false;
    ColorShapeDrawable background = ViewStyleHelper.getBackground(view, true);
    int[] existing = background.getBorderWidths();  // left, top, right, bottom
    int paddingLeft = view.getPaddingLeft();
    int paddingTop = view.getPaddingTop();
    int paddingRight = view.getPaddingRight();
    int paddingBottom = view.getPaddingBottom();
    Float width;

    if (boxStyles.isUniformBorder()) {
      BoxStyles.Side all = boxStyles.getLeft();
      width = all.getWidth();
      if (all.isNone()) {
        width = 0f;
      }
      if (width != null) {
        int padding = toPixels(width);
        // The same any-side-differs test as applyBorder. When it passes, every side is adjusted by
        // its own old width, because the old widths may have differed per side.
        if (hasDifferentValue(existing, padding)) {
          paddingChanged = true;
          background.setBorderWidth(padding);
          paddingLeft = paddingLeft - existing[0] + padding;
          paddingTop = paddingTop - existing[1] + padding;
          paddingRight = paddingRight - existing[2] + padding;
          paddingBottom = paddingBottom - existing[3] + padding;
        }
      }
      Integer color = all.getColor();
      if (color != null) {
        background.setBorderColor(color);
      }
    } else {
      BoxStyles.Side left = boxStyles.getLeft();
      width = left.getWidth();
      if (left.isNone()) {
        width = 0f;
      }
      // toPixels is computed twice here, once for the comparison and once for the value that is
      // applied.
      if (width != null && (existing[0] != toPixels(width))) {
        int paddingWidth = toPixels(width);
        background.setSideBorderWidth(0, paddingWidth);
        paddingChanged = true;
        paddingLeft = paddingLeft - existing[0] + paddingWidth;
      }
      Integer color = left.getColor();
      if (color != null) {
        background.setSideBorderColor(0, color);
      }

      BoxStyles.Side top = boxStyles.getTop();
      width = top.getWidth();
      if (top.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[1] != toPixels(width))) {
        int paddingWidth = toPixels(width);
        background.setSideBorderWidth(1, paddingWidth);
        paddingChanged = true;
        paddingTop = paddingTop - existing[1] + paddingWidth;
      }
      color = top.getColor();
      if (color != null) {
        background.setSideBorderColor(1, color);
      }

      BoxStyles.Side right = boxStyles.getRight();
      width = right.getWidth();
      if (right.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[2] != toPixels(width))) {
        int paddingWidth = toPixels(width);
        background.setSideBorderWidth(2, paddingWidth);
        paddingChanged = true;
        paddingRight = paddingRight - existing[2] + paddingWidth;
      }
      color = right.getColor();
      if (color != null) {
        background.setSideBorderColor(2, color);
      }

      BoxStyles.Side bottom = boxStyles.getBottom();
      width = bottom.getWidth();
      if (bottom.isNone()) {
        width = 0f;
      }
      if (width != null && (existing[3] != toPixels(width))) {
        int paddingWidth = toPixels(width);
        background.setSideBorderWidth(3, paddingWidth);
        paddingChanged = true;
        paddingBottom = paddingBottom - existing[3] + paddingWidth;
      }
      color = bottom.getColor();
      if (color != null) {
        background.setSideBorderColor(3, color);
      }
    }
    // setPadding is called only when some width changed, so color-only updates leave the padding
    // untouched.
    if (paddingChanged) {
      view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
    background.applyBorders();
  }

  /**
   * A corner with no value gets radius 0, so setting only some corners resets the others to
   * square.
   */
  private void applyCornerRadii(View view, BoxStyles boxStyles) {
    ColorShapeDrawable background = ViewStyleHelper.getBackground(view, true);
    CssValue cornerTopLeft = boxStyles.getTopLeftRadius();
    CssValue cornerTopRight = boxStyles.getTopRightRadius();
    CssValue cornerBottomLeft = boxStyles.getBottomLeftRadius();
    CssValue cornerBottomRight = boxStyles.getBottomRightRadius();

    // Values of unit 3 are taken as they are, all others are converted to pixels.
    float cornerRadiusTopLeft = 0;
    if (cornerTopLeft != null) {
      int cornerRadiusUnit = cornerTopLeft.getUnit();
      cornerRadiusTopLeft = cornerTopLeft.floatValue();
      if (3 != cornerRadiusUnit) {
        cornerRadiusTopLeft = toPixels(cornerRadiusTopLeft);
      }
    }

    float cornerRadiusTopRight = 0;
    if (cornerTopRight != null) {
      int cornerRadiusUnit = cornerTopRight.getUnit();
      cornerRadiusTopRight = cornerTopRight.floatValue();
      if (3 != cornerRadiusUnit) {
        cornerRadiusTopRight = toPixels(cornerRadiusTopRight);
      }
    }

    float cornerRadiusBottomLeft = 0;
    if (cornerBottomLeft != null) {
      int cornerRadiusUnit = cornerBottomLeft.getUnit();
      cornerRadiusBottomLeft = cornerBottomLeft.floatValue();
      if (3 != cornerRadiusUnit) {
        cornerRadiusBottomLeft = toPixels(cornerRadiusBottomLeft);
      }
    }

    float cornerRadiusBottomRight = 0;
    if (cornerBottomRight != null) {
      int cornerRadiusUnit = cornerBottomRight.getUnit();
      cornerRadiusBottomRight = cornerBottomRight.floatValue();
      if (3 != cornerRadiusUnit) {
        cornerRadiusBottomRight = toPixels(cornerRadiusBottomRight);
      }
    }

    // The drawable takes bottom-left before bottom-right.
    background.setCornerRadii(cornerRadiusTopLeft,
        cornerRadiusTopRight,
        cornerRadiusBottomLeft,
        cornerRadiusBottomRight);

    // The CornerRadiusView call passes bottom-right before bottom-left, unlike the drawable call
    // above.
    if (view instanceof CornerRadiusView) {
      CornerRadiusView cornerRadiusView = (CornerRadiusView) view;
      cornerRadiusView.setCornerRadii(cornerRadiusTopLeft,
          cornerRadiusTopRight,
          cornerRadiusBottomRight,
          cornerRadiusBottomLeft);
    }
  }

  @Override
  public final PropertyReader apply(View view, PropertyReader input) {
    return applyBoxStyles(view, input);
  }

  /**
   * The shadow is read directly from input before the loop. Whether the "boxShadow" key also
   * reaches the output depends on BoxStyles.isBoxProperty.
   */
  protected PropertyReader applyBoxStyles(View view, PropertyReader input) {
    if (input.hasProperty("boxShadow")) {
      Object boxShadowValue = input.get("boxShadow");
      applyBoxShadowValue(view, boxShadowValue);
    }
    BoxStyles boxStyles = null;
    PropertyReader ret = input.createEmpty();
    for (String property : input.keys()) {
      if (BoxStyles.isBoxProperty(property)) {
        // BoxStyles is created only when a box property is present, so inputs without one skip
        // radius and border handling entirely.
        if (boxStyles == null) {
          boxStyles = new BoxStyles();
        }
        boxStyles.put(property, input.get(property));
      } else {
        ret.put(property, input.get(property));
      }
    }
    if (boxStyles != null) {
      // A uniform radius goes through the single-value path, which also sets the outline clip.
      // Non-uniform radii go through the per-corner path, which sets no outline.
      if (boxStyles.hasRadius()) {
        if (!boxStyles.isUniformRadius()) {
          applyCornerRadii(view, boxStyles);
        } else {
          applyCornerRadius(view, boxStyles.getRadius());
        }
      }
      // The border step runs unless BoxStyles reports the border as unset, so a radius-only input
      // leaves widths and padding alone.
      if (!boxStyles.isBorderUnset()) {
        applyBorder(view, boxStyles);
      }
    }
    return ret;
  }
}
