/*
 * Turns CSS text into CssValue objects and splits value lists; every method is static and no state
 * is kept. parseValue is the core: it handles keywords and position words, then separates a
 * leading number from its unit, and parse and parseNumber build on it. splitValues and parseList
 * share one splitter that ignores separators inside parentheses, so a colour such as rgba(0, 0, 0,
 * 1) stays whole.
 */
package com.google.analytics.view;

import android.view.View;

import com.google.analytics.view.parser.ValueParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSS values and splits CSS value lists.
 */
public class CssParser {
   /** Keyword codes of unit 2 values. */
   public static final int NONE = -12;
   /**
    * Like NONE, each code is stored as the float value of a unit 2 CssValue and read back with
    * intValue.
    */
   public static final int FLEX = -13;
   public static final int AUTO = -14;
   public static final int INITIAL = -15;

   public static boolean isEmpty(CharSequence text) {
      return text == null || text.length() == 0;
   }

   public static boolean isEmpty(Object[] items) {
      return items == null || items.length == 0;
   }

   /**
    * One value, or a StyleArray for several separated by white space; null when a part cannot be
    * read.
    */
   public static CssValue parse(String text) {
      // Null text gives null parts and blank text gives an empty array; both make this return
      // null.
      String[] parts = splitValues(text);
      if (isEmpty(parts)) {
         return null;
      }
      if (parts.length == 1) {
         return parseValue(parts[0]);
      }
      StyleArray array = new StyleArray(parts.length);
      for (String part : parts) {
         CssValue value = parseValue(part);
         // One unreadable part makes the whole list null, rather than a shorter array.
         if (value == null) {
            return null;
         }
         array.addItem(value);
      }
      return array;
   }

   /**
    * A number with an optional unit ("10", "10px", "50%", "1.5em"), a keyword ("none", "auto",
    * "flex", "initial") or a position ("left" and "top" are 0%, "center" 50%, "right" and "bottom"
    * 100%); null for anything else.
    */
   public static CssValue parseValue(String text) {
      if (text == null) {
         return null;
      }
      String s = text.trim();
      // Keywords and position words are matched before any number is read, and only in lower case.
      // "block" gives the same code as "flex".
      switch (s) {
         case "none":
            return new CssValue(NONE, 2);
         case "flex":
         case "block":
            return new CssValue(FLEX, 2);
         case "auto":
            return new CssValue(AUTO, 2);
         case "initial":
            return new CssValue(INITIAL, 2);
         case "left":
         case "top":
            return new CssValue(0, 4);
         case "center":
            return new CssValue(50, 4);
         case "right":
         case "bottom":
            return new CssValue(100, 4);
      }
      int end = 0;
      // The number is the leading run of sign, dot and digit characters, and the rest is the unit.
      // Example "1.5em": the number is 1.5 and the unit is "em", so unit code 5.
      while (end < s.length() && "+-.0123456789".indexOf(s.charAt(end)) >= 0) {
         end++;
      }
      float number;
      try {
         // An empty or malformed run, as in "px", "solid" or "1.2.3", makes parseFloat throw, and
         // the value is null.
         number = Float.parseFloat(s.substring(0, end));
      } catch (NumberFormatException e) {
         return null;
      }
      String unit = s.substring(end);
      if (unit.isEmpty()) {
         return new CssValue(number, 1);
      } else if ("px".equals(unit)) {
         return new CssValue(number, 3);
      } else if ("%".equals(unit)) {
         return new CssValue(number, 4);
      }
      // A unit must be letters only. So "10 px", whose unit starts with a space, gives null, and
      // so does "1e3", whose unit is "e3".
      return unit.matches("[a-zA-Z]+") ? new CssValue(number, 5) : null;
   }

   /**
    * A number: "2" and "2px" give 2, "25%" gives the fraction 0.25; null for anything else.
    */
   public static CssValue parseNumber(String text) {
      CssValue value = parseValue(text);
      // Keywords (unit 2) and other units such as em (unit 5) are not numbers here.
      if (value == null || value.getUnit() == 2 || value.getUnit() == 5) {
         return null;
      }
      // A percent becomes a plain fraction, so "25%" gives 0.25 with unit 1; px keeps unit 3.
      return value.getUnit() == 4 ? new CssValue(value.floatValue() / 100, 1) : value;
   }

   /**
    * A time in milliseconds: "0.3s" gives 300, "200ms" and "200" give 200; 0 when unreadable.
    */
   public static long parseTime(String text) {
      if (text == null) {
         return 0;
      }
      String s = text.trim();
      try {
         // "ms" is tested before "s" because "200ms" also ends in "s"; otherwise it would be read
         // as the seconds value "200m" and fail.
         if (s.endsWith("ms")) {
            // The cast truncates, so "2.9ms" gives 2.
            return (long) Float.parseFloat(s.substring(0, s.length() - 2));
         } else if (s.endsWith("s")) {
            // Seconds are scaled before truncating: "0.3s" gives 300, while "0.0005s" gives 0.
            return (long) (Float.parseFloat(s.substring(0, s.length() - 1)) * 1000);
         }
         return (long) Float.parseFloat(s);
      } catch (NumberFormatException e) {
         return 0;
      }
   }

   /**
    * The parts of the first transition of a list: property, duration, timing function, delay.
    */
   public static String[] parseTransition(String text) {
      String[] transitions = parseList(text);
      // Example "opacity 0.3s ease, transform 1s" gives opacity, 0.3s and ease; later transitions
      // are dropped.
      return isEmpty(transitions) ? null : splitValues(transitions[0]);
   }

   /**
    * Comma separated items, trimmed, outside parentheses.
    */
   public static String[] parseList(String text) {
      // Empty items between commas are kept, so "a,,b" gives a, an empty item and b; a trailing
      // comma adds nothing.
      return split(text, ',');
   }

   /**
    * White-space separated values; white space inside parentheses stays, as in "rgba(0, 0, 0, 1)".
    */
   public static String[] splitValues(String text) {
      // A run of white space, including tabs and newlines, counts as one separator.
      return split(text, ' ');
   }

   public static String[] splitWords(String text) {
      // A plain regular-expression split, so parentheses give no grouping here. Blank text gives
      // one empty word.
      return text == null ? null : text.trim().split("\\s+");
   }

   public static int parseVisibility(String text) {
      // Anything other than "visible", such as "hidden" or "collapse", gives INVISIBLE.
      return "visible".equals(text.trim()) ? View.VISIBLE : View.INVISIBLE;
   }

   /**
    * The family name without quotes.
    */
   public static String normalizeFontFamily(String family) {
      return family == null ? null : ValueParser.parse(family);
   }

   /**
    * depth counts parentheses so that separators inside them stay part of the current item; the
    * parentheses themselves are kept in the text.
    */
   private static String[] split(String text, char separator) {
      if (text == null) {
         return null;
      }
      List<String> parts = new ArrayList<>();
      StringBuilder part = new StringBuilder();
      int depth = 0;
      for (char c : text.toCharArray()) {
         if (c == '(') {
            depth++;
         } else if (c == ')') {
            depth--;
         }
         // When splitting on white space, any whitespace character separates, not only the space.
         boolean split = depth == 0 && (c == separator || (separator == ' ' && Character.isWhitespace(c)));
         if (!split) {
            part.append(c);
         } else if (part.toString().trim().length() > 0 || separator != ' ') {
            parts.add(part.toString().trim());
            part.setLength(0);
         }
      }
      // The last piece is added only when it is not blank.
      if (part.toString().trim().length() > 0) {
         parts.add(part.toString().trim());
      }
      return parts.toArray(new String[0]);
   }
}
