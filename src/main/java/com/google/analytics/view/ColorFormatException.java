/*
 * A checked exception that StyleParser throws for colour or gradient text it cannot read.
 */
package com.google.analytics.view;

/**
 * Thrown for colour text that cannot be read.
 */
public class ColorFormatException extends Exception {
   private static final long serialVersionUID = 8425417616353476463L;

   public ColorFormatException(String message) {
      super(message);
   }
}
