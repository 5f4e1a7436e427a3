/*
 * Reads CSS colour text into Android ARGB ints, and linear-gradient text into a GradientColors.
 * parseColor tries named colours first, then checks syntax with ColorValidator, then decodes hex
 * or rgb/rgba numbers. parseGradient splits its arguments with CssParser, reads an optional
 * direction and passes each stop's colour to parseColor. Every failure is reported as
 * ColorFormatException, including number errors inside rgb().
 */
package com.google.analytics.view.parser;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.google.analytics.view.ColorFormatException;
import com.google.analytics.view.ColorUtil;
import com.google.analytics.view.CssParser;

/**
 * Parses colours (named, hex, rgb, rgba) and linear gradients.
 */
public class StyleParser {

   public static int parseColor(String text) throws ColorFormatException {
      if (text == null) {
         throw new ColorFormatException("null color");
      }
      String s = text.trim();
      // The name lookup uses lower-cased text, so "Red" and "red" match alike; the checks below
      // use the text as written.
      Integer named = ColorUtil.getNamedColor(s.toLowerCase());
      if (named != null) {
         return named;
      }
      if (!ColorValidator.isValid(s)) {
         throw new ColorFormatException("Bad color: " + text);
      }
      if (s.startsWith("#")) {
         String hex = s.substring(1);
         // Example: "#f0c" becomes "ff00cc", and "#f0c8" becomes "ff00cc88", which is then read as
         // eight digits.
         if (hex.length() <= 4) {
            // #rgb(a): each digit doubled.
            StringBuilder full = new StringBuilder();
            for (char c : hex.toCharArray()) {
               full.append(c).append(c);
            }
            hex = full.toString();
         }
         // Parsed as a long because eight hex digits can exceed int's positive range. Example
         // "#11223344": shifting out the last byte gives 0x112233, and moving 0x44 to the top
         // gives 0x44112233. Six digits get alpha 0xff instead.
         long value = Long.parseLong(hex, 16);
         // #rrggbbaa keeps alpha last, Android's int keeps it first.
         return hex.length() == 8 ? (int) ((value >>> 8) | ((value & 0xff) << 24)) : (int) (0xff000000L | value);
      }
      // The arguments are everything between the first '(' and the last ')', split at commas.
      String[] parts = CssParser.parseList(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')));
      // Three channels are required. A fourth is alpha and any beyond four are ignored, so "rgb(1,
      // 2, 3, 0.5)" is also accepted with an alpha.
      if (parts.length < 3) {
         throw new ColorFormatException("Bad color: " + text);
      }
      try {
         // Alpha from 0 to 1 is scaled and rounded, so 0.5 gives 128. Channels must be whole
         // numbers, so "50%" or "12.5" throw NumberFormatException, which becomes
         // ColorFormatException.
         int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3]) * 255) : 255;
         return Color.argb(alpha, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
            Integer.parseInt(parts[2]));
      } catch (NumberFormatException e) {
         throw new ColorFormatException("Bad color: " + text);
      }
   }

   /**
    * "linear-gradient([to side | angle,] color, color, ...)"; the direction defaults to top to
    * bottom.
    */
   public static GradientColors parseGradient(String text) throws ColorFormatException {
      if (text == null || !text.trim().startsWith("linear-gradient(")) {
         throw new ColorFormatException("Bad gradient: " + text);
      }
      String s = text.trim();
      // Example "linear-gradient(to right, #fff, #000)" splits into "to right", "#fff" and "#000",
      // giving LEFT_RIGHT with white then black.
      String[] parts = CssParser.parseList(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')')));
      GradientDrawable.Orientation orientation = parseOrientation(parts[0]);
      // When the first part is not a known direction, it is read as the first colour instead.
      int first = orientation != null ? 1 : 0;
      // At least two colours are required after any direction.
      if (parts.length - first < 2) {
         throw new ColorFormatException("Bad gradient: " + text);
      }
      int[] colors = new int[parts.length - first];
      // Only the first word of each stop is used, so "red 50%" gives red; any parseColor failure
      // ends the whole parse.
      for (int i = first; i < parts.length; i++) {
         // A colour stop may carry a position, which is not used.
         colors[i - first] = parseColor(CssParser.splitValues(parts[i])[0]);
      }
      return new GradientColors(orientation != null ? orientation : GradientDrawable.Orientation.TOP_BOTTOM, colors);
   }

   private static GradientDrawable.Orientation parseOrientation(String text) {
      // Runs of white space collapse to one space, so "to  top" matches. Matching is
      // case-sensitive, and any other angle, such as 30deg, returns null. 0deg points up and maps
      // to bottom-to-top, since CSS angles turn clockwise from the top.
      switch (text.replaceAll("\\s+", " ")) {
         case "to top":
         case "0deg":
            return GradientDrawable.Orientation.BOTTOM_TOP;
         case "to right":
         case "90deg":
            return GradientDrawable.Orientation.LEFT_RIGHT;
         case "to bottom":
         case "180deg":
            return GradientDrawable.Orientation.TOP_BOTTOM;
         case "to left":
         case "270deg":
            return GradientDrawable.Orientation.RIGHT_LEFT;
         case "to top right":
         case "to right top":
         case "45deg":
            return GradientDrawable.Orientation.BL_TR;
         case "to bottom right":
         case "to right bottom":
         case "135deg":
            return GradientDrawable.Orientation.TL_BR;
         case "to bottom left":
         case "to left bottom":
         case "225deg":
            return GradientDrawable.Orientation.TR_BL;
         case "to top left":
         case "to left top":
         case "315deg":
            return GradientDrawable.Orientation.BR_TL;
      }
      return null;
   }
}
