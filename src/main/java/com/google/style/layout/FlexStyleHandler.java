/*
 * Maps flexbox properties onto the ChildLayoutParams that styleOf returns for a view. Keyword
 * values become integer codes through the parse helpers, and any unknown keyword falls back to
 * each helper's default code. applyFlexStyles passes each non-null property to applyFlexProperty,
 * which returns true when it recognizes the name; only unrecognized properties are copied to the
 * returned reader. The "flex" and "flexFlow" shorthands are split up and fed through the same
 * setters as the longhand properties.
 */
package com.google.style.layout;

import android.view.View;

import com.google.layout.params.ChildLayoutParams;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;

/**
 * Applies flexbox styles to the layout node of a view.
 */
class FlexStyleHandler extends AttributeApplier {

  public FlexStyleHandler(ComponentContext context) {
    super(context);
  }

  /**
   * Codes: row 0, row-reverse 1, column 2, column-reverse 3. Any other string also gives 0.
   */
  private static int parseFlexDirection(String str) {
    switch (str) {
      case "column":
        return 2;
      case "column-reverse":
        return 3;
      case "row-reverse":
        return 1;
      case "row":
      default:
        return 0;
    }
  }

  private static void setFlexGrow(View view, float flexGrow, ChildLayoutParams style) {
    style.setFlexGrow(flexGrow);
  }

  /**
   * Parses a flex shorthand into grow, shrink and basis, starting from 0, 1 and -2. All three are
   * always written at the end, so any part the shorthand leaves out is reset to its default.
   * Traces: "2" gives grow 2, shrink 1, basis 0; "1 2" gives grow 1, shrink 2, basis 0; "1 0 50px"
   * takes all three values in order.
   */
  private static void applyFlexShorthand(View view, String str, ChildLayoutParams style) {
    final float FLEX_GROW_INITIAL = 0;
    final float FLEX_SHRINK_INITIAL = 1;
    final float FLEX_BASIS_INITIAL = -2;  // Same as: auto

    CssValue shorthand = CssParser.parse(str);
    if (shorthand == null) {
      // ignore invalid values
      return;
    }

    float flexGrow = FLEX_GROW_INITIAL;
    float flexShrink = FLEX_SHRINK_INITIAL;
    float flexBasis = FLEX_BASIS_INITIAL;
    // | initial | auto | none | unitless-number | <width>
    // | <flexGrow> <flexBasis: auto>
    // | <flexGrow> <flexShrink> | <flexGrow> <flexBasis>
    // | <flexGrow> <flexShrink> <flexBasis>
    CssValue[] values = shorthand.getValues();

    if (values.length == 1) {
      // The only value can be a <unitless-number>, a <unit-number> or a keyword
      CssValue value = values[0];
      // Branches on the unit code. Unit 1 sets grow and basis 0. Unit 3 sets the basis to the
      // value and grow to 1. Any unit other than 1, 2 or 3 sets only basis 0. Unit 2 is treated as
      // a keyword: -12 sets shrink 0, and any other keyword sets grow 1.
      if (1 != value.getUnit()) {
        if (3 == value.getUnit()) {
          // flex-basis := <width>, flex-grow := 1
          flexBasis = value.floatValue();
          flexGrow = 1;
        } else if (2 != value.getUnit()) {
          flexBasis = 0;
        } else if (-12 == value.intValue()) {
          // keyword -12: flex-shrink := 0
          flexShrink = 0;
        } else {
          // other keywords: flex-grow := 1
          flexGrow = 1;
        }
      } else {
        // <unitless-number>: flex-grow := <flexGrow>
        flexGrow = value.floatValue();
        flexBasis = 0;
      }
    } else if (values.length == 2) {
      // The first value must be <unitless-number>, and
      // the second one can be <unitless-number> or <width>
      flexGrow = values[0].floatValue();
      // A second value with any unit other than 1 is taken as the basis and keeps the default
      // shrink of 1.
      if (1 != values[1].getUnit()) {
        // <unit-number>: flex-basis := <width>
        flexBasis = values[1].floatValue();
      } else {
        // <unitless-number>: flex-shrink := <flexShrink>
        flexShrink = values[1].floatValue();
        flexBasis = 0;
      }
    } else if (values.length >= 3) {
      flexGrow = values[0].floatValue();
      flexShrink = values[1].floatValue();
      flexBasis = values[2].floatValue();
    } else {
      // Reached only when the parse gives no values, in which case grow 0, shrink 1 and basis 0
      // are applied.
      flexBasis = 0;
    }

    setFlexGrow(view, flexGrow, style);
    setFlexShrink(view, flexShrink, style);
    setFlexBasisValue(view, flexBasis, style);
  }

  /**
   * Returns true for every recognized name, even when its value fails to parse, so such properties
   * are consumed and not passed on. Only unknown names return false.
   */
  private boolean applyFlexProperty(final View view, String property,
      String valueString) {
    ChildLayoutParams style = styleOf(view);
    switch (property) {

      case "flexDirection":
        style.setFlexDirection(parseFlexDirection(valueString));
        return true;

      case "order":
        // The order value is read with parseLength and stored as an integer.
        CssValue value = parseLength(valueString);
        if (value != null) {
          style.setOrder(value.intValue());
        }
        return true;

      case "flexGrow":
        CssValue scale = CssParser.parseNumber(valueString);
        if (scale != null) {
          setFlexGrow(view, scale.floatValue(), style);
        }
        return true;

      case "flexShrink":
        scale = CssParser.parseNumber(valueString);
        if (scale != null) {
          setFlexShrink(view, scale.floatValue(), style);
        }
        return true;

      case "flexBasis":
        CssValue basis = CssParser.parseNumber(valueString);
        if (basis != null) {
          setFlexBasisValue(view, basis.floatValue(), style);
        }
        return true;

      case "flex":
        applyFlexShorthand(view, valueString, style);
        return true;

      case "flexFlow":
        // The first word is applied as flexDirection and the second as flexWrap, both through
        // recursive calls; further words are ignored. For example, "column wrap" gives direction 2
        // and wrap 1, and "wrap" alone gives direction 0, since it is read as a direction.
        String[] values = CssParser.splitWords(valueString);
        if (values != null && values.length != 0) {
          applyFlexProperty(view, "flexDirection", values[0]);
          if (values.length > 1) {
            applyFlexProperty(view, "flexWrap", values[1]);
          }
        }
        return true;

      case "justifyContent":
        style.setJustifyContent(parseJustifyContent(valueString));
        return true;

      case "alignContent":
        style.setAlignContent(parseAlignContent(valueString));
        return true;

      case "alignItems":
        style.setAlignItems(parseAlignItems(valueString));
        return true;

      case "alignSelf":
        style.setAlignSelf(parseAlignSelf(valueString));
        return true;

      case "flexWrap":
        style.setFlexWrap(parseFlexWrap(valueString));
        return true;

      default:
        break;
    }
    return false;
  }

  private static void setFlexShrink(View view, float flexShrink, ChildLayoutParams style) {
    style.setFlexShrink(flexShrink);
  }

  /**
   * A value above 1 is an absolute basis, and a negative value means auto. A value from 0 to 1
   * inclusive is taken as a fraction and stored as a percent. Examples: 200 stays 200, 0.5 becomes
   * 50 percent, 1 becomes 100 percent, and the shorthand default -2 becomes auto.
   */
  private static void setFlexBasisValue(View view, float computedValue, ChildLayoutParams style) {
    if (computedValue > 1) {
      style.setFlexBasis(computedValue);
    } else if (computedValue < 0) {
      style.setFlexBasisAuto();
    } else {
      style.setFlexBasisPercent(computedValue * 100);
    }
  }

  /**
   * Codes: nowrap 0, wrap 1, wrap-reverse 2. Any other value gives 0.
   */
  private static int parseFlexWrap(String value) {
    switch (value) {
      case "wrap":
        return 1;
      case "wrap-reverse":
        return 2;
      case "nowrap":
      default:
        break;
    }
    return 0;
  }

  /**
   * Codes: flex-start 0, flex-end 1, center 2, space-between 3, space-around 4. Unknown values
   * give 0.
   */
  private static int parseJustifyContent(String value) {
    switch (value) {
      case "center":
        return 2;
      case "flex-end":
        return 1;
      case "space-between":
        return 3;
      case "space-around":
        return 4;
      case "flex-start":
      default:
        break;
    }
    return 0;
  }

  /**
   * Codes match justifyContent for 0 to 4. Stretch and any unknown value give 5.
   */
  private static int parseAlignContent(String value) {
    switch (value) {
      case "center":
        return 2;
      case "flex-start":
        return 0;
      case "flex-end":
        return 1;
      case "space-between":
        return 3;
      case "space-around":
        return 4;
      case "stretch":
      default:
        break;
    }
    return 5;
  }

  /**
   * Codes: flex-start 0, flex-end 1, center 2, baseline 3. Stretch and unknown values give 4.
   */
  private static int parseAlignItems(String value) {
    switch (value) {
      case "flex-start":
        return 0;
      case "center":
        return 2;
      case "baseline":
        return 3;
      case "flex-end":
        return 1;
      case "stretch":
      default:
        break;
    }
    return 4;
  }

  /**
   * Same codes as alignItems, including stretch 4. "auto" and unknown values give -1.
   */
  private static int parseAlignSelf(String value) {
    switch (value) {
      case "flex-start":
        return 0;
      case "center":
        return 2;
      case "baseline":
        return 3;
      case "flex-end":
        return 1;
      case "stretch":
        return 4;
      case "auto":
      default:
        break;
    }
    return -1;
  }

  @Override
  public final PropertyReader apply(View view, PropertyReader input) {
    return applyFlexStyles(view, input);
  }

  /**
   * Properties whose value is null are skipped entirely: they are neither applied nor copied to
   * the output. All other values are passed to applyFlexProperty as strings via toString().
   */
  protected PropertyReader applyFlexStyles(View view, PropertyReader input) {
    PropertyReader output = input.createEmpty();
    for (String property : input.keys()) {
      Object value = input.get(property);
      if (value != null) {
        if (!applyFlexProperty(view, property, value.toString())) {
          output.put(property, value);
        }
      }
    }
    return output;
  }
}
