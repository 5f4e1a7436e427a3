/*
 * Turns color text into Android ARGB ints. Most methods hand the text to StyleParser and differ
 * only in what a ColorFormatException becomes: parseColorStrict throws it, parseColorWithFallback
 * returns the caller's fallback, parseColorOrNull returns null, and parseStyleValue returns a null
 * gradient. parseColorOrZero takes its own route: the name table first, then parseColorInt's
 * C-style number reading, with 0 for text that fails. The name table is filled once in the static
 * block and only read afterwards, and isColorValue accepts text that either ColorValidator or that
 * table accepts.
 */
package com.google.analytics.view;

import android.graphics.Color;

import com.google.analytics.view.parser.StyleParser;
import com.google.analytics.view.parser.ColorValidator;
import com.google.analytics.view.parser.GradientColors;

import java.util.HashMap;

public class ColorUtil {
   /**
    * Color.rgb always sets alpha to 255, so BLACK is 0xFF000000 and WHITE is 0xFFFFFFFF (-1 as an
    * int); neither equals the 0 that parseColorOrZero returns on failure.
    */
   public static final int BLACK = Color.rgb(0, 0, 0);
   public static final int WHITE = Color.rgb(255, 255, 255);
   /**
    * The defaults are aliases of BLACK and WHITE, so changing either constant changes them as
    * well.
    */
   public static final int DEFAULT_FOREGROUND = BLACK;
   public static final int DEFAULT_BACKGROUND = WHITE;
   /**
    * Keys are lowercase names and HashMap matches them exactly, so 'Red' or ' red' finds nothing;
    * the map is written only in the static block below and is only read afterwards.
    */
   private static final HashMap<String, Integer> NAMED_COLORS = new HashMap<>();

   static {
      // Entries made with Color.rgb are opaque. Several names share one value: gray and grey both
      // map to (128, 128, 128), as do aqua and cyan, and fuchsia and magenta.
      NAMED_COLORS.put("aliceblue", Color.rgb(240, 248, 255));
      NAMED_COLORS.put("antiquewhite", Color.rgb(250, 235, 215));
      NAMED_COLORS.put("aqua", Color.rgb(0, 255, 255));
      NAMED_COLORS.put("aquamarine", Color.rgb(127, 255, 212));
      NAMED_COLORS.put("azure", Color.rgb(240, 255, 255));
      NAMED_COLORS.put("beige", Color.rgb(245, 245, 220));
      NAMED_COLORS.put("bisque", Color.rgb(255, 228, 196));
      NAMED_COLORS.put("black", BLACK);
      NAMED_COLORS.put("blanchedalmond", Color.rgb(255, 235, 205));
      NAMED_COLORS.put("blue", Color.rgb(0, 0, 255));
      NAMED_COLORS.put("blueviolet", Color.rgb(138, 43, 226));
      NAMED_COLORS.put("brown", Color.rgb(165, 42, 42));
      NAMED_COLORS.put("burlywood", Color.rgb(222, 184, 135));
      NAMED_COLORS.put("cadetblue", Color.rgb(95, 158, 160));
      NAMED_COLORS.put("chartreuse", Color.rgb(127, 255, 0));
      NAMED_COLORS.put("chocolate", Color.rgb(210, 105, 30));
      NAMED_COLORS.put("coral", Color.rgb(255, 127, 80));
      NAMED_COLORS.put("cornflowerblue", Color.rgb(100, 149, 237));
      NAMED_COLORS.put("cornsilk", Color.rgb(255, 248, 220));
      NAMED_COLORS.put("crimson", Color.rgb(220, 20, 60));
      NAMED_COLORS.put("cyan", Color.rgb(0, 255, 255));
      NAMED_COLORS.put("darkblue", Color.rgb(0, 0, 139));
      NAMED_COLORS.put("darkcyan", Color.rgb(0, 139, 139));
      NAMED_COLORS.put("darkgoldenrod", Color.rgb(184, 134, 11));
      NAMED_COLORS.put("darkgray", Color.rgb(169, 169, 169));
      NAMED_COLORS.put("darkgreen", Color.rgb(0, 100, 0));
      NAMED_COLORS.put("darkgrey", Color.rgb(169, 169, 169));
      NAMED_COLORS.put("darkkhaki", Color.rgb(189, 183, 107));
      NAMED_COLORS.put("darkmagenta", Color.rgb(139, 0, 139));
      NAMED_COLORS.put("darkolivegreen", Color.rgb(85, 107, 47));
      NAMED_COLORS.put("darkorange", Color.rgb(255, 140, 0));
      NAMED_COLORS.put("darkorchid", Color.rgb(153, 50, 204));
      NAMED_COLORS.put("darkred", Color.rgb(139, 0, 0));
      NAMED_COLORS.put("darksalmon", Color.rgb(233, 150, 122));
      NAMED_COLORS.put("darkseagreen", Color.rgb(143, 188, 143));
      NAMED_COLORS.put("darkslateblue", Color.rgb(72, 61, 139));
      NAMED_COLORS.put("darkslategray", Color.rgb(47, 79, 79));
      NAMED_COLORS.put("darkslategrey", Color.rgb(47, 79, 79));
      NAMED_COLORS.put("darkturquoise", Color.rgb(0, 206, 209));
      NAMED_COLORS.put("darkviolet", Color.rgb(148, 0, 211));
      NAMED_COLORS.put("deeppink", Color.rgb(255, 20, 147));
      NAMED_COLORS.put("deepskyblue", Color.rgb(0, 191, 255));
      NAMED_COLORS.put("dimgray", Color.rgb(105, 105, 105));
      NAMED_COLORS.put("dimgrey", Color.rgb(105, 105, 105));
      NAMED_COLORS.put("dodgerblue", Color.rgb(30, 144, 255));
      NAMED_COLORS.put("firebrick", Color.rgb(178, 34, 34));
      NAMED_COLORS.put("floralwhite", Color.rgb(255, 250, 240));
      NAMED_COLORS.put("forestgreen", Color.rgb(34, 139, 34));
      NAMED_COLORS.put("fuchsia", Color.rgb(255, 0, 255));
      NAMED_COLORS.put("gainsboro", Color.rgb(220, 220, 220));
      NAMED_COLORS.put("ghostwhite", Color.rgb(248, 248, 255));
      NAMED_COLORS.put("gold", Color.rgb(255, 215, 0));
      NAMED_COLORS.put("goldenrod", Color.rgb(218, 165, 32));
      NAMED_COLORS.put("gray", Color.rgb(128, 128, 128));
      NAMED_COLORS.put("green", Color.rgb(0, 128, 0));
      NAMED_COLORS.put("greenyellow", Color.rgb(173, 255, 47));
      NAMED_COLORS.put("grey", Color.rgb(128, 128, 128));
      NAMED_COLORS.put("honeydew", Color.rgb(240, 255, 240));
      NAMED_COLORS.put("hotpink", Color.rgb(255, 105, 180));
      NAMED_COLORS.put("indianred", Color.rgb(205, 92, 92));
      NAMED_COLORS.put("indigo", Color.rgb(75, 0, 130));
      NAMED_COLORS.put("ivory", Color.rgb(255, 255, 240));
      NAMED_COLORS.put("khaki", Color.rgb(240, 230, 140));
      NAMED_COLORS.put("lavender", Color.rgb(230, 230, 250));
      NAMED_COLORS.put("lavenderblush", Color.rgb(255, 240, 245));
      NAMED_COLORS.put("lawngreen", Color.rgb(124, 252, 0));
      NAMED_COLORS.put("lemonchiffon", Color.rgb(255, 250, 205));
      NAMED_COLORS.put("lightblue", Color.rgb(173, 216, 230));
      NAMED_COLORS.put("lightcoral", Color.rgb(240, 128, 128));
      NAMED_COLORS.put("lightcyan", Color.rgb(224, 255, 255));
      NAMED_COLORS.put("lightgoldenrodyellow", Color.rgb(250, 250, 210));
      NAMED_COLORS.put("lightgray", Color.rgb(211, 211, 211));
      NAMED_COLORS.put("lightgreen", Color.rgb(144, 238, 144));
      NAMED_COLORS.put("lightgrey", Color.rgb(211, 211, 211));
      NAMED_COLORS.put("lightpink", Color.rgb(255, 182, 193));
      NAMED_COLORS.put("lightsalmon", Color.rgb(255, 160, 122));
      NAMED_COLORS.put("lightseagreen", Color.rgb(32, 178, 170));
      NAMED_COLORS.put("lightskyblue", Color.rgb(135, 206, 250));
      NAMED_COLORS.put("lightslategray", Color.rgb(119, 136, 153));
      NAMED_COLORS.put("lightslategrey", Color.rgb(119, 136, 153));
      NAMED_COLORS.put("lightsteelblue", Color.rgb(176, 196, 222));
      NAMED_COLORS.put("lightyellow", Color.rgb(255, 255, 224));
      NAMED_COLORS.put("lime", Color.rgb(0, 255, 0));
      NAMED_COLORS.put("limegreen", Color.rgb(50, 205, 50));
      NAMED_COLORS.put("linen", Color.rgb(250, 240, 230));
      NAMED_COLORS.put("magenta", Color.rgb(255, 0, 255));
      NAMED_COLORS.put("maroon", Color.rgb(128, 0, 0));
      NAMED_COLORS.put("mediumaquamarine", Color.rgb(102, 205, 170));
      NAMED_COLORS.put("mediumblue", Color.rgb(0, 0, 205));
      NAMED_COLORS.put("mediumorchid", Color.rgb(186, 85, 211));
      NAMED_COLORS.put("mediumpurple", Color.rgb(147, 112, 219));
      NAMED_COLORS.put("mediumseagreen", Color.rgb(60, 179, 113));
      NAMED_COLORS.put("mediumslateblue", Color.rgb(123, 104, 238));
      NAMED_COLORS.put("mediumspringgreen", Color.rgb(0, 250, 154));
      NAMED_COLORS.put("mediumturquoise", Color.rgb(72, 209, 204));
      NAMED_COLORS.put("mediumvioletred", Color.rgb(199, 21, 133));
      NAMED_COLORS.put("midnightblue", Color.rgb(25, 25, 112));
      NAMED_COLORS.put("mintcream", Color.rgb(245, 255, 250));
      NAMED_COLORS.put("mistyrose", Color.rgb(255, 228, 225));
      NAMED_COLORS.put("moccasin", Color.rgb(255, 228, 181));
      NAMED_COLORS.put("navajowhite", Color.rgb(255, 222, 173));
      NAMED_COLORS.put("navy", Color.rgb(0, 0, 128));
      NAMED_COLORS.put("oldlace", Color.rgb(253, 245, 230));
      NAMED_COLORS.put("olive", Color.rgb(128, 128, 0));
      NAMED_COLORS.put("olivedrab", Color.rgb(107, 142, 35));
      NAMED_COLORS.put("orange", Color.rgb(255, 165, 0));
      NAMED_COLORS.put("orangered", Color.rgb(255, 69, 0));
      NAMED_COLORS.put("orchid", Color.rgb(218, 112, 214));
      NAMED_COLORS.put("palegoldenrod", Color.rgb(238, 232, 170));
      NAMED_COLORS.put("palegreen", Color.rgb(152, 251, 152));
      NAMED_COLORS.put("paleturquoise", Color.rgb(175, 238, 238));
      NAMED_COLORS.put("palevioletred", Color.rgb(219, 112, 147));
      NAMED_COLORS.put("papayawhip", Color.rgb(255, 239, 213));
      NAMED_COLORS.put("peachpuff", Color.rgb(255, 218, 185));
      NAMED_COLORS.put("peru", Color.rgb(205, 133, 63));
      NAMED_COLORS.put("pink", Color.rgb(255, 192, 203));
      NAMED_COLORS.put("plum", Color.rgb(221, 160, 221));
      NAMED_COLORS.put("powderblue", Color.rgb(176, 224, 230));
      NAMED_COLORS.put("purple", Color.rgb(128, 0, 128));
      NAMED_COLORS.put("red", Color.rgb(255, 0, 0));
      NAMED_COLORS.put("rosybrown", Color.rgb(188, 143, 143));
      NAMED_COLORS.put("royalblue", Color.rgb(65, 105, 225));
      NAMED_COLORS.put("saddlebrown", Color.rgb(139, 69, 19));
      NAMED_COLORS.put("salmon", Color.rgb(250, 128, 114));
      NAMED_COLORS.put("sandybrown", Color.rgb(244, 164, 96));
      NAMED_COLORS.put("seagreen", Color.rgb(46, 139, 87));
      NAMED_COLORS.put("seashell", Color.rgb(255, 245, 238));
      NAMED_COLORS.put("sienna", Color.rgb(160, 82, 45));
      NAMED_COLORS.put("silver", Color.rgb(192, 192, 192));
      NAMED_COLORS.put("skyblue", Color.rgb(135, 206, 235));
      NAMED_COLORS.put("slateblue", Color.rgb(106, 90, 205));
      NAMED_COLORS.put("slategray", Color.rgb(112, 128, 144));
      NAMED_COLORS.put("slategrey", Color.rgb(112, 128, 144));
      NAMED_COLORS.put("snow", Color.rgb(255, 250, 250));
      NAMED_COLORS.put("springgreen", Color.rgb(0, 255, 127));
      NAMED_COLORS.put("steelblue", Color.rgb(70, 130, 180));
      NAMED_COLORS.put("tan", Color.rgb(210, 180, 140));
      NAMED_COLORS.put("teal", Color.rgb(0, 128, 128));
      NAMED_COLORS.put("thistle", Color.rgb(216, 191, 216));
      NAMED_COLORS.put("tomato", Color.rgb(255, 99, 71));
      NAMED_COLORS.put("turquoise", Color.rgb(64, 224, 208));
      NAMED_COLORS.put("violet", Color.rgb(238, 130, 238));
      NAMED_COLORS.put("wheat", Color.rgb(245, 222, 179));
      NAMED_COLORS.put("white", WHITE);
      NAMED_COLORS.put("whitesmoke", Color.rgb(245, 245, 245));
      NAMED_COLORS.put("yellow", Color.rgb(255, 255, 0));
      NAMED_COLORS.put("yellowgreen", Color.rgb(154, 205, 50));
      // Color.TRANSPARENT is 0, the only entry with alpha 0, and parseColorOrZero also returns 0
      // for unparseable text, so a 0 from there can mean either.
      NAMED_COLORS.put("transparent", Color.TRANSPARENT);
   }

   /**
    * Reads the top byte, 0 to 255: 0x80FF0000 gives 128, any opaque table entry gives 255, and
    * 'transparent' gives 0.
    */
   public static int getAlpha(int color) {
      return Color.alpha(color);
   }

   /**
    * Numeric parse with C-style prefixes. Only a null value returns defaultValue. Text that
    * Long.parseLong rejects throws NumberFormatException, and empty text or a lone sign an
    * IndexOutOfBoundsException.
    */
   public static final int parseColorInt(CharSequence value, int defaultValue) {
      if (null == value) {
         return defaultValue;
      } else {
         String s = value.toString();
         int length = s.length();
         // The sign comes from the first character, which is where empty text throws; after a '-'
         // the prefix is checked at offset 1, so '--5' is read as base 10 text '-5' times -1,
         // giving 5.
         int sign = '-' == s.charAt(0) ? -1 : 1;
         int offset = 0;
         if ('-' == s.charAt(0)) {
            ++offset;
         }

         // The prefix below picks the base and moves offset past it; the rest goes to
         // Long.parseLong, and the cast to int keeps only the low 32 bits, so '#1FF000000' gives
         // 0xFF000000, while more digits than a long holds throw NumberFormatException.
         int base;
         if ('0' == s.charAt(offset)) {
            // A lone '0', or '-0', has nothing after the zero and returns 0 here before the next
            // charAt could run past the end.
            if (offset == length - 1) {
               return 0;
            }

            // The character after a leading 0 picks the base: x or X means hex and is skipped too,
            // anything else means octal and stays as the first digit. So '0x' alone passes empty
            // text to parseLong and throws NumberFormatException, and '09' throws because 9 is not
            // an octal digit.
            ++offset;
            char type = s.charAt(offset);
            if ('x' != type && 'X' != type) {
               base = 8;
            } else {
               ++offset;
               base = 16;
            }
         } else if ('#' == s.charAt(offset)) {
            // '#' means hex with no alpha implied: '#FF0000' gives 0x00FF0000 (16711680), whose
            // alpha is 0, while '#FFFF0000' gives 0xFFFF0000.
            ++offset;
            base = 16;
         } else {
            // Everything else is read as decimal, so a name such as 'red' reaches parseLong and
            // throws NumberFormatException; parseColorOrZero checks the name table first for that
            // reason.
            base = 10;
         }

         // Examples: "0x1F" gives 31, "010" gives 8, "-#FF" gives -255, "42" gives 42.
         // Read as a long, so eight hex digits with a high alpha keep their bits as an ARGB int.
         return (int) Long.parseLong(s.substring(offset), base) * sign;
      }
   }

   /**
    * Only ColorFormatException is caught, printed and replaced by fallback; any other exception
    * type thrown by StyleParser.parseColor passes through to the caller.
    */
   public static int parseColorWithFallback(String colorValue, int fallback) {
      try {
         return parseColorStrict(colorValue);
      } catch (ColorFormatException e) {
         e.printStackTrace();
         return fallback;
      }
   }

   /**
    * Returns the boxed table value, or null for any name not in the table, including differently
    * cased ones such as 'RED' and null itself.
    */
   public static Integer getNamedColor(String colorName) {
      return NAMED_COLORS.get(colorName);
   }

   /**
    * Same exact-match rule as getNamedColor; true for 'transparent' even though its value is 0.
    */
   public static boolean isNamedColor(String colorName) {
      return NAMED_COLORS.containsKey(colorName);
   }

   /**
    * ColorValidator decides first; the table lookup only runs when it rejects s, and it adds exact
    * lowercase names such as 'navy'.
    */
   public static boolean isColorValue(String s) {
      return ColorValidator.isValid(s) || isNamedColor(s);
   }

   /**
    * No fallback: a ColorFormatException from StyleParser reaches the caller, which is what
    * parseColorWithFallback relies on to substitute its fallback.
    */
   public static int parseColorStrict(String s) throws ColorFormatException {
      return StyleParser.parseColor(s);
   }

   /**
    * Returns a boxed Integer so failure can be null: null input returns null without calling the
    * parser, and a ColorFormatException is printed and also becomes null.
    */
   public static Integer parseColorOrNull(String s) {
      if (s == null) {
         return null;
      } else {
         try {
            return StyleParser.parseColor(s);
         } catch (ColorFormatException e) {
            e.printStackTrace();
            return null;
         }
      }
   }

   /**
    * Tries the name table first, then parseColorInt with default -1. 'red' gives 0xFFFF0000 from
    * the table, '#80FF0000' gives 0x80FF0000, and 'reddish' or '' throw inside parseColorInt and
    * give 0. Null passes both steps: the table has no null key, so parseColorInt returns its
    * default and null gives -1 (0xFFFFFFFF), not 0.
    */
   public static int parseColorOrZero(String s) {
      Integer namedColor = getNamedColor(s);
      if (namedColor != null) {
         return namedColor;
      } else {
         try {
            return parseColorInt(s, -1);
         } catch (NumberFormatException | IndexOutOfBoundsException e) {
            e.printStackTrace();
            return 0;
         }
      }
   }

   /**
    * Parses a gradient through StyleParser.parseGradient and returns null, after printing the
    * trace, when it throws ColorFormatException.
    */
   public static GradientColors parseStyleValue(String s) {
      try {
         return StyleParser.parseGradient(s);
      } catch (ColorFormatException e) {
         e.printStackTrace();
         return null;
      }
   }
}
