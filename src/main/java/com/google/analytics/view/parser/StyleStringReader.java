package com.google.analytics.view.parser;

import com.google.engine.PropertyReader;

/**
 * Reads style sheet text ("sel { name: value; ... } ...") into selector to declarations, with
 * property names in camel case. Comments are skipped.
 */
public class StyleStringReader {
   private final String text;

   public StyleStringReader(String text) {
      this.text = text;
   }

   /**
    * Null when the text holds no rule.
    */
   public ParsedValue parse() {
      String s = text.replaceAll("(?s)/\\*.*?\\*/", "");
      PropertyReader sheet = new PropertyReader();
      int pos = 0;
      while (true) {
         int open = s.indexOf('{', pos);
         int close = open < 0 ? -1 : s.indexOf('}', open);
         if (close < 0) {
            break;
         }
         String selector = s.substring(pos, open).trim().replaceAll("\\s+", " ");
         PropertyReader declarations = new PropertyReader();
         for (String declaration : s.substring(open + 1, close).split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
               declarations.put(ValueParser.normalize(declaration.substring(0, colon).trim()),
                  ValueParser.parse(declaration.substring(colon + 1)));
            }
         }
         PropertyReader existing = sheet.getObject(selector);
         if (existing != null) {
            existing.putAll(declarations);
         } else {
            sheet.put(selector, declarations);
         }
         pos = close + 1;
      }
      return sheet.isEmpty() ? null : new ParsedValue(sheet);
   }
}
