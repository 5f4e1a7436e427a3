/*
 * Holds one rule's style per view state as PropertyReader objects in a SparseArray keyed by state
 * index, with 0 as the default state. create puts the section for the key itself at 0 and, for
 * each StyleLoader entry, the section 'key:suffix' at that entry's index. putStyle merges into
 * whatever a state already holds, which is how addAll layers one set onto another, and readers
 * handed out get the set's name written onto them.
 */
package com.google.analytics.view;

import android.util.SparseArray;

import com.google.engine.PropertyReader;
import com.google.style.css.state.StyleLoader;

public class StyleSet {
   static PropertyReader DEFAULT_STYLE = new PropertyReader();
   private String name;
   private SparseArray<PropertyReader> styles = new SparseArray<>();

   public static StyleSet create(final String fullStyleKey, final StyleSource source) {
      final StyleSet set = new StyleSet();
      final String name = source.getName();
      PropertyReader style = source.getStyle(fullStyleKey);
      if (style != null) {
         style.setName(name);
         set.putStyle(0, style);
      }

      StyleLoader.load(new StyleLoader.Callback() {
         @Override
         public void onEntry(StyleLoader.Entry state) {
            // With key '#btn' and suffix s this looks up '#btn:s'; a null variant is dropped by
            // putStyle.
            StringBuilder variantKeyBuilder = new StringBuilder(String.valueOf(fullStyleKey));
            variantKeyBuilder.append(":").append(state.suffix);
            String variantKey = variantKeyBuilder.toString();
            PropertyReader variant = source.getStyle(variantKey);

            if (variant != null) {
               variant.setName(name);
            }

            set.putStyle(state.index, variant);
         }
      });
      set.setName(name);
      return set;
   }

   public PropertyReader getDefaultStyle() {
      return getStyle(0);
   }

   /**
    * The name is written onto the stored reader on every read, so it follows the latest setName.
    */
   public PropertyReader getStyle(int stateId) {
      PropertyReader style = styles.get(stateId);
      if (style != null) {
         style.setName(name);
      }

      return style;
   }

   public void addAll(StyleSet set) {
      SparseArray<PropertyReader> other = set.styles;
      int size = other.size();

      for (int i = 0; i < size; ++i) {
         int key = other.keyAt(i);
         PropertyReader style = other.valueAt(i);
         putStyle(key, style);
      }

   }

   /**
    * Ignores null styles and negative states, and a null state throws when unboxed. The first
    * style for a state is stored as a new PropertyReader built from it, so later putAll merges
    * change that new reader, not the one passed in.
    */
   public void putStyle(Integer state, PropertyReader style) {
      if (style != null && state >= 0) {
         PropertyReader existing = getStyle(state);
         if (existing != null) {
            existing.putAll(style);
         } else {
            PropertyReader copy = new PropertyReader(style);
            styles.put(state, copy);
         }
      }

   }

   public void setName(String name) {
      this.name = name;
   }

   public PropertyReader getFirst() {
      return getStyle(android.R.attr.state_first);
   }

   public String getName() {
      return name;
   }

   public boolean isEmpty() {
      return styles.size() == 0;
   }
}
