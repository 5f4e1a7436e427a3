/*
 * An immutable pair of a float number and an int unit code; a keyword value keeps its code as the
 * number. It also acts as a one-item list through toArray, getValues and size, so code can treat a
 * single value and a StyleArray the same way.
 */
package com.google.analytics.view;

import java.io.Serializable;

/**
 * One parsed CSS value. Units: 1 a plain number, 2 a keyword (its code in intValue), 3 px,
 * 4 percent, 5 any other unit (em, s, deg, ...). StyleArray holds several.
 */
public class CssValue implements Serializable {
   private static final long serialVersionUID = -3150781215405307593L;
   private final float value;
   private final int unit;

   /**
    * Gives value 0 with unit 0, a unit that none of CssParser's methods produce; only subclasses
    * can call it.
    */
   protected CssValue() {
      this(0, 0);
   }

   public CssValue(float value, int unit) {
      this.value = value;
      this.unit = unit;
   }

   public int getUnit() {
      return unit;
   }

   public float floatValue() {
      return value;
   }

   /**
    * Truncates toward zero, so 2.7 gives 2, while keyword codes such as -12 come back exact.
    */
   public int intValue() {
      return (int) value;
   }

   /**
    * The items of a StyleArray, or this value alone.
    */
   public CssValue[] getValues() {
      // Goes through toArray, so a subclass that overrides toArray changes both.
      return toArray();
   }

   public CssValue[] toArray() {
      return new CssValue[] { this };
   }

   public int size() {
      return 1;
   }

   @Override
   public String toString() {
      // Prints the number, a slash and the unit code; 10px prints as "10.0/3".
      return value + "/" + unit;
   }
}
