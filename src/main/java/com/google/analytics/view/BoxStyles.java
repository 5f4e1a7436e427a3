/*
 * Collects CSS border and border-radius declarations one at a time through put, and exposes the
 * merged result per side and per corner. Each property name is taken apart into a side or corner
 * and a part: Width, Color, Style, or none for the shorthand. A name without a side spreads its
 * one to four values across all four in CSS order. Later puts overwrite earlier ones field by
 * field, so arrival order decides the result. The uniform checks let a caller use a single value
 * when all sides or all corners agree.
 */
package com.google.analytics.view;

import java.util.Arrays;
import java.util.Objects;

/**
 * The border and border radius properties of one style, gathered per side and per corner.
 * Lists of one to four values follow CSS order (top, right, bottom, left; corners from top left
 * clockwise).
 */
public class BoxStyles {
   /**
    * The order matches the sides array, so indexOf on a name gives its index; -1 means the
    * property names no side.
    */
   private static final String[] SIDE_NAMES = {"Left", "Top", "Right", "Bottom"};
   /**
    * The order matches the radii array, so indexOf gives the corner index directly.
    */
   private static final String[] CORNER_NAMES = {"TopLeft", "TopRight", "BottomRight", "BottomLeft"};

   /** left, top, right, bottom */
   private final Side[] sides = {new Side(), new Side(), new Side(), new Side()};
   /** top left, top right, bottom right, bottom left */
   private final CssValue[] radii = new CssValue[4];
   /**
    * Set by any non-radius border property, even one whose value cannot be read.
    */
   private boolean borderSet;

   /**
    * One side of the border: width in dp, colour, style (0 solid, 1 dashed, 2 dotted) and whether
    * it is "none".
    */
   public static class Side {
      /**
       * Each field stays null until the side is given that part; none starts false.
       */
      private Float width;
      private Integer color;
      private Integer style;
      private boolean none;

      public Float getWidth() {
         return width;
      }

      public Integer getColor() {
         return color;
      }

      public Integer getStyle() {
         return style;
      }

      public boolean isNone() {
         return none;
      }

      /**
       * "none" and "hidden" only set the none flag and leave style as it was. Any other unknown
       * word, "solid" included, gives style 0.
       */
      private void setStyle(String value) {
         switch (value) {
            case "none":
            case "hidden":
               none = true;
               break;
            case "dashed":
               style = 1;
               break;
            case "dotted":
               style = 2;
               break;
            default:
               style = 0;
               break;
         }
      }

      /** "1px solid #ccc", in any order. */
      private void setShorthand(String value) {
         // Each word is classified in turn: a colour first, then a number whose unit is not a
         // keyword becomes the width, and anything else is a style. Example "1px solid #ccc": 1px
         // has unit 3, so width is 1; "solid" does not parse as a value, so style is 0; and #ccc
         // sets the colour. "none" parses as a keyword (unit 2), so the unit check sends it to
         // setStyle instead of to the width.
         for (String part : CssParser.splitValues(value)) {
            if (ColorUtil.isColorValue(part)) {
               color = ColorUtil.parseColorOrNull(part);
            } else if (CssParser.parseValue(part) != null && CssParser.parseValue(part).getUnit() != 2) {
               width = CssParser.parseValue(part).floatValue();
            } else {
               setStyle(part);
            }
         }
      }

      /**
       * Objects.equals treats two unset fields as equal, so two untouched sides count as the same.
       */
      private boolean same(Side other) {
         return Objects.equals(width, other.width) && Objects.equals(color, other.color)
            && Objects.equals(style, other.style) && none == other.none;
      }
   }

   /**
    * Also true for radius names, since they start with "border" too.
    */
   public static boolean isBoxProperty(String name) {
      return name.startsWith("border");
   }

   public void put(String name, Object value) {
      // A null value leaves every side and every corner as it was.
      if (value == null) {
         return;
      }
      String text = value.toString().trim();
      // For "borderTopLeftRadius" the corner is "TopLeft". For "borderRadius" it is empty, which
      // putRadius reads as a list for all corners.
      if (name.endsWith("Radius")) {
         putRadius(name.substring("border".length(), name.length() - "Radius".length()), text);
         return;
      }
      // Radius properties return above, so only non-radius border properties mark the border as
      // set.
      borderSet = true;
      String rest = name.substring("border".length());
      // Example "borderLeftWidth": rest is "LeftWidth", stripping the part gives "Left", and side
      // is 0. For "borderWidth", rest strips to "" and side is -1, meaning all four sides.
      int side = Arrays.asList(SIDE_NAMES).indexOf(rest.replaceAll("(Width|Color|Style)$", ""));
      // Stripping the leading side leaves the part: "Width", "Color", "Style", or "" for
      // shorthands such as "border" and "borderTop".
      String part = rest.replaceAll("^(Left|Top|Right|Bottom)", "");
      // A single-side property takes its text whole. An all-sides property is split into its one
      // to four CSS values.
      String[] values = side >= 0 ? new String[] {text} : CssParser.splitValues(text);
      for (int i = 0; i < 4; i++) {
         if (side >= 0 && side != i) {
            continue;
         }
         Side target = sides[i];
         // Example "borderWidth: 1px 2px": left (i 0) gets 2px and top (i 1) gets 1px. This
         // matches CSS, which puts 1px on top and bottom and 2px on right and left.
         String v = side >= 0 ? text : pick(values, i);
         switch (part) {
            case "Width":
               CssValue width = CssParser.parseValue(v);
               // An unreadable width clears any earlier width to null.
               target.width = width != null ? width.floatValue() : null;
               break;
            case "Color":
               target.color = ColorUtil.parseColorOrNull(v);
               break;
            case "Style":
               target.setStyle(v);
               break;
            default:
               // The shorthand passes the whole text to every side it covers, not the split value,
               // because its words are a width, a style and a colour rather than a per-side list.
               target.setShorthand(text);
               break;
         }
      }
   }

   /**
    * The value for side i (left 0, top 1, right 2, bottom 3) of a CSS list of one to four.
    */
   private static String pick(String[] values, int side) {
      // (side + 3) % 4 moves left from first place to last, so side 0 reads CSS index 3 and side 1
      // reads index 0.
      return expand(values, (side + 3) % 4); // top 0, right 1, bottom 2, left 3
   }

   /**
    * Item i of a CSS list of one to four expanded to four: "a b" gives a b a b, "a b c" gives
    * a b c b.
    */
   private static String expand(String[] values, int i) {
      // Expects at least one value. With four or more, values[i] is used directly, so a fifth or
      // later value is never read.
      switch (values.length) {
         case 1:
            return values[0];
         case 2:
            return values[i % 2];
         case 3:
            // With three values, the missing left (index 3) copies right (index 1).
            return values[i == 3 ? 1 : i];
         default:
            return values[i];
      }
   }

   /**
    * A corner name not found in CORNER_NAMES, including the empty one from "borderRadius", is read
    * as a list of one to four values for all corners.
    */
   private void putRadius(String corner, String text) {
      int index = Arrays.asList(CORNER_NAMES).indexOf(corner);
      if (index >= 0) {
         radii[index] = CssParser.parseValue(text);
         return;
      }
      String[] values = CssParser.splitValues(text);
      for (int i = 0; i < 4; i++) {
         // Example "4px 8px": top left and bottom right get 4px, and top right and bottom left get
         // 8px. An unreadable value leaves that corner null.
         radii[i] = CssParser.parseValue(expand(values, i));
      }
   }

   public boolean hasRadius() {
      return radii[0] != null || radii[1] != null || radii[2] != null || radii[3] != null;
   }

   /**
    * True only when all four corners are set and each matches the top left in both unit and
    * number. The null check runs first, so an unset top left returns false before it is
    * dereferenced.
    */
   public boolean isUniformRadius() {
      for (CssValue radius : radii) {
         if (radius == null || radius.getUnit() != radii[0].getUnit() || radius.floatValue() != radii[0].floatValue()) {
            return false;
         }
      }
      return true;
   }

   /**
    * Returns the top left corner, which is the radius of every corner when isUniformRadius is
    * true.
    */
   public CssValue getRadius() {
      return radii[0];
   }

   public CssValue getTopLeftRadius() {
      return radii[0];
   }

   public CssValue getTopRightRadius() {
      return radii[1];
   }

   public CssValue getBottomRightRadius() {
      return radii[2];
   }

   public CssValue getBottomLeftRadius() {
      return radii[3];
   }

   public boolean isBorderUnset() {
      return !borderSet;
   }

   /**
    * Neighbouring sides are compared pairwise; since same is an equality, three checks cover all
    * four sides.
    */
   public boolean isUniformBorder() {
      return sides[0].same(sides[1]) && sides[1].same(sides[2]) && sides[2].same(sides[3]);
   }

   public Side getLeft() {
      return sides[0];
   }

   public Side getTop() {
      return sides[1];
   }

   public Side getRight() {
      return sides[2];
   }

   public Side getBottom() {
      return sides[3];
   }
}
