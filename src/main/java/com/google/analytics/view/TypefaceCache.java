/*
 * Keeps a static table of Typeface objects by font name. The first call to any method creates it
 * and copies in the typefaces the app's font manager holds at that moment; later changes there are
 * not seen. loadAsset and loadFontFile create a typeface only for an absent name, and a failed
 * creation is printed and leaves the name absent, so a later call tries again.
 */
package com.google.analytics.view;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.deepe.AppRuntime;

import java.util.Hashtable;
import java.util.Map;

public class TypefaceCache {
   private static Hashtable<String, Typeface> typefaces = null;

   private static void ensureLoaded() {
      if (typefaces == null) {
         typefaces = new Hashtable<>();
         Map<String, Typeface> fontCache = AppRuntime.getInstance().getFontManager().getTypefaces();
         if (fontCache != null) {
            typefaces.putAll(fontCache);
         }
      }
   }

   public static void loadAsset(Context context, String assetPath, String fontName) {
      ensureLoaded();
      if (!isLoaded(fontName)) {
         Typeface typeface = null;

         try {
            typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (typeface != null) {
            putTypeface(fontName, typeface);
         }

      }
   }

   public static void applyTypeface(TextView view, String fontName) {
      ensureLoaded();
      // An unknown font name leaves the view's typeface as it was.
      Typeface typeface = typefaces.get(fontName);
      if (typeface != null) {
         view.setTypeface(typeface);
      }
   }

   /**
    * Replaces any typeface already under name; Hashtable throws NullPointerException for a null
    * name or typeface.
    */
   public static void putTypeface(String name, Typeface typeface) {
      ensureLoaded();
      typefaces.put(name, typeface);
   }

   public static void loadFontFile(String fontPath, String fontName) {
      ensureLoaded();
      if (!isLoaded(fontName)) {
         Typeface typeface = null;

         try {
            typeface = Typeface.createFromFile(fontPath);
         } catch (Exception e) {
            e.printStackTrace();
         }

         if (typeface != null) {
            putTypeface(fontName, typeface);
         }

      }
   }

   public static boolean isLoaded(String fontName) {
      ensureLoaded();
      return typefaces.containsKey(fontName);
   }
}
