/*
 * Checks colour syntax before StyleParser reads the numbers, and picks file names out of
 * @font-face src lists. The src helpers rely on CssParser's parenthesis-aware comma split, so a
 * comma inside url(...) does not break an entry.
 */
package com.google.analytics.view.parser;

import com.google.analytics.view.CssParser;

/**
 * Syntax checks for colour text, and the url() helpers of @font-face sources.
 */
public class ColorValidator {

   /**
    * "#rgb", "#rgba", "#rrggbb", "#rrggbbaa", "rgb(...)" and "rgba(...)".
    */
   public static boolean isValid(String text) {
      // Hex needs 3, 4, 6 or 8 digits, so "#12345" fails. The rgb forms only need to contain no
      // nested parentheses, which leaves the numbers to StyleParser. Matching is case-sensitive,
      // so "RGB(0,0,0)" fails.
      return text != null && (text.matches("#([0-9a-fA-F]{3,4}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})")
         || text.matches("rgba?\\([^()]*\\)"));
   }

   /**
    * The sources of a src list: "url(a.ttf) format('truetype'), url(b.woff)" gives its two
    * entries.
    */
   public static String[] splitUrls(String src) {
      return CssParser.parseList(src);
   }

   /**
    * The file an entry points at: the text inside url(...), without quotes, or the entry itself.
    */
   public static String getFileName(String entry) {
      // Example "url('a.ttf') format('truetype')": the text between url( and the first ) after it
      // is 'a.ttf', which ValueParser.parse then reads. An entry containing url( is expected to
      // have a closing parenthesis after it.
      String s = entry.trim();
      int start = s.indexOf("url(");
      if (start >= 0) {
         s = s.substring(start + 4, s.indexOf(')', start));
      }
      return ValueParser.parse(s);
   }
}
