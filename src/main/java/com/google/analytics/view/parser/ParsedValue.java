/*
 * Wraps one value of any type and returns it unchanged from getValue.
 */
package com.google.analytics.view.parser;

/**
 * The result of StyleStringReader: selector to declarations.
 */
public class ParsedValue {
   private final Object value;

   public ParsedValue(Object value) {
      this.value = value;
   }

   public Object getValue() {
      return value;
   }
}
