/*
 * Wraps one PropertyReader whose objects are per-rule sections, under a name set after
 * construction; getStyle writes that name onto the section it finds, or returns null when
 * getObject finds none.
 */
package com.google.analytics.view;

import com.google.engine.PropertyReader;

public class StyleSource {
   private String name;
   private final PropertyReader style;

   public StyleSource(PropertyReader style) {
      this.style = style;
   }

   public final String getName() {
      return name;
   }

   public final void setName(String name) {
      this.name = name;
   }

   public boolean contains(String key) {
      return style.hasProperty(key);
   }

   public final PropertyReader getStyle(String key) {
      PropertyReader section = style.getObject(key);
      if (section != null) {
         section.setName(name);
      }
      return section;
   }

   @Override
   public String toString() {
      return "[" + name + "]\n" + style;
   }
}
