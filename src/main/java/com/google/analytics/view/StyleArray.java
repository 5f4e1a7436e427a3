/*
 * A CssValue holding an ordered list of CssValue items in a SizedList created with the given size;
 * getItem, size, toArray and toString all read that one list.
 */
package com.google.analytics.view;

import com.google.webview.util.SizedList;

public class StyleArray extends CssValue {
   private static final long serialVersionUID = 643961547469217955L;
   private SizedList<CssValue> items = null;

   public StyleArray(int size) {
      items = new SizedList<>(size);
   }

   public CssValue getItem(int index) {
      return items.get(index);
   }

   public void addItem(CssValue value) {
      items.add(value);
   }

   @Override
   public CssValue[] toArray() {
      return items.toArray(new CssValue[items.size()]);
   }

   @Override
   public int size() {
      return items.size();
   }

   @Override
   public String toString() {
      return items.toString();
   }
}
