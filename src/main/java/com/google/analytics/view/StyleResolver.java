/*
 * Finds and caches style property sets. Static methods turn style text or JSON into PropertyReader
 * objects and keep them in two LRU caches keyed by String.hashCode, one for whole styles by
 * resource name or path and one for inline style strings. Each instance holds style sources
 * registered through addSource, either by name or in an ordered unnamed list; the getStyle methods
 * build a rule string ('.cls', '#id', a view tag) and pass it to findStyle, which wraps the
 * matching source's section in a StyleSet. findStyle only sees sources already added.
 */
package com.google.analytics.view;

import android.view.View;

import android.util.LruCache;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.data.error.AttributeException;
import com.google.analytics.ui.ViewBuilder;
import com.google.style.layout.ViewTagUtils;
import com.google.analytics.view.parser.ParsedValue;
import com.google.analytics.view.parser.StyleStringReader;
import com.google.analytics.view.parser.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StyleResolver {
   /**
    * Shared by all instances: at most 15 whole styles, filled by cacheStyle and read by
    * getCachedStyle and getStyleByName.
    */
   private static LruCache<Integer, PropertyReader> styleCache = new LruCache<>(15);
   /**
    * Inline style strings parsed by parseInlineStyle, at most 300; when full, LruCache drops the
    * least recently used entry.
    */
   private static LruCache<Integer, PropertyReader> parsedCache = new LruCache<>(300);
   private Hashtable<String, StyleSource> sourcesByName = new Hashtable<>();// 按名称存放的样式源
   private List<StyleSource> unnamedSources = new ArrayList<>();// 未命名的样式源
   
   public static PropertyReader getCachedStyle(int key) {
      return styleCache.get(key);
   }
   
   // 把以逗号分隔的组合键拆成各自独立的键
   public static PropertyReader resolveReferences(PropertyReader style) {
      // Mutates and returns the same reader. A key 'a, b' with value v is removed and 'a' and 'b'
      // are each set to v, replacing any existing values; 'a,' splits to one part and is left as
      // is, while ',a' adds an empty key.
      Set<String> keys = style.keys();
      List<String> keysToRemove = new ArrayList<>();
      HashMap<String, Object> newEntries = new HashMap<>();

      for (String key : keys) {
         String[] subKeys = key.split(",");
         if (subKeys.length > 1) {
            keysToRemove.add(key);
            Object value = style.get(key);

            for (String k : subKeys) {
               newEntries.put(k.trim(), value);
            }
         }
      }

      // Removals and additions are applied only after the loop, so the key set being iterated is
      // not changed mid-loop.
      if (keysToRemove.size() > 0) {
         for (String key : keysToRemove) {
            style.remove(key);
         }
      }

      if (newEntries.size() > 0) {
         for (Map.Entry<String, Object> entry : newEntries.entrySet()) {
            Object value = entry.getValue();
            style.put(entry.getKey(), value);
         }
      }

      return style;
   }
   
   /**
    * Unless styling is disabled, a cached style is returned first. Otherwise resourceName +
    * '.json' is read and parsed as JSON, or, if that text is empty, the bare resourceName is read
    * and parsed as style text. A non-null result has its comma keys split and is cached under
    * resourceName.
    */
   public static PropertyReader loadFromTheme(ComponentContext context, String resourceName) {
      PropertyReader style = null;
      if (!context.isStylingDisabled()) {
         style = getStyleByName(resourceName);
      }

      if (style != null) {
         return style;
      } else {
         String jsonPath = resourceName + ".json";
         String json = context.getResourceCache().read(jsonPath);
         if (!CssParser.isEmpty(json)) {
            style = parseJsonStyle(json);
         } else {
            json = context.getResourceCache().read(resourceName);
            style = parseStyleResource(json);
         }

         if (style != null) {
            resolveReferences(style);
            cacheStyle(resourceName, style);
         }

         return style;
      }
   }
   
   /**
    * Unlike loadFromTheme, path itself is the text handed to parseStyleResource, nothing is read
    * from resources, and comma keys are not split before caching.
    */
   public static PropertyReader loadStyle(String path) {
      PropertyReader style = getStyleByName(path);
      if (style != null) {
         return style;
      } else {
         style = parseStyleResource(path);
         if (style != null) {
            cacheStyle(path, style);
         }

         return style;
      }
   }
   
   private static void cacheByHash(int hash, PropertyReader style) {
      parsedCache.put(hash, style);
   }
   
   public static void cacheStyle(String path, PropertyReader style) {
      styleCache.put(path.hashCode(), style);
   }
   
   private static PropertyReader getCachedByHash(int hash) {
      return parsedCache.get(hash);
   }
   
   /**
    * 'color: red; width: 10px' gives two entries: the text is split on ';', declarations without
    * ':' are skipped, and keys and values go through ValueParser, keys also normalized. Later
    * calls with the same text return the cached reader object itself, so a caller's changes to it
    * are seen by later callers.
    */
   public static PropertyReader parseInlineStyle(String textKey) {
      if (textKey == null) {
         return null;
      } else {
         int hash = textKey.hashCode();
         PropertyReader style = getCachedByHash(hash);
         if (style != null) {
            return style;
         } else {
            style = new PropertyReader();
            String[] declarations = textKey.split(";");

            for (int i = 0; i < declarations.length; ++i) {
               if (declarations[i].contains(":")) {
                  // Split at the first colon only, so values such as url(http://...) stay whole.
                  String[] keyValue = declarations[i].split(":", 2);
                  if (keyValue.length == 2) {
                     String key = keyValue[0].trim();
                     String value = keyValue[1].trim();
                     style.put(ValueParser.normalize(ValueParser.parse(key)), ValueParser.parse(value));
                  }
               }
            }

            // Text with no usable declaration, such as '' or 'abc', yields null and is not cached,
            // so it is parsed again on every call.
            if (style.isEmpty()) {
               style = null;
            }

            if (style != null) {
               cacheByHash(hash, style);
            }

            return style;
         }
      }
   }
   
   public static PropertyReader getStyleByName(String name) {
      return getCachedStyle(name.hashCode());
   }
   
   private static PropertyReader parseJsonStyle(String json) {
      if (CssParser.isEmpty(json)) {
         return null;
      } else {
         PropertyReader style = null;

         try {
            style = PropertyReader.fromJson(json);
         } catch (AttributeException e) {
            e.printStackTrace();
         }

         return style;
      }
   }

   private static PropertyReader parseStyleResource(String path) {
      if (CssParser.isEmpty(path)) {
         return null;
      } else {
         StyleStringReader parser = new StyleStringReader(path);
         ParsedValue property = parser.parse();
         if (property == null) {
            return null;
         } else {
            PropertyReader style = PropertyReader.of(property.getValue());
            return style;
         }
      }
   }
   
   /**
    * The view's tag becomes the rule and the builder's name for the view the source name.
    */
   public final StyleSet getStyleForView(View view) {
      String id = ViewTagUtils.getViewTag(view);
      String name = ViewBuilder.getName(view);
      return findStyle(name, id);
   }
   
   public final StyleSet getStyleForClass(String name, String cls) {
      String idStr = "." + cls;
      return findStyle(name, idStr);
   }
   
   /**
    * One class returns getStyleForClass's result, which may be null; two or more always return a
    * StyleSet, empty if nothing matched, merged in array order, named after the last matching set
    * that has a name.
    */
   public final StyleSet getStylesForClasses(String name, String[] classes) {
      if (CssParser.isEmpty((Object[]) classes)) {
         return null;
      } else {
         if (1 == classes.length) {
            return getStyleForClass(name, classes[0]);
         } else {
            StyleSet combinedStyle = new StyleSet();

            for (String cls : classes) {
               StyleSet entries = getStyleForClass(name, cls);
               if (entries != null) {
                  combinedStyle.addAll(entries);
                  String styleName = entries.getName();
                  if (styleName != null) {
                     combinedStyle.setName(styleName);
                  }
               }
            }

            return combinedStyle;
         }
      }
   }
   
   /**
    * An empty name appends to the unnamed list, whose order findStyle searches; a non-empty name
    * replaces any source already under it.
    */
   public final void addSource(String name, StyleSource styleSource) {
      if (CssParser.isEmpty(name)) {
         unnamedSources.add(styleSource);
      } else {
         sourcesByName.put(name, styleSource);
      }
   }
   
   public final StyleSet getStyleForId(String name, String viewId) {
      String idStr = "#" + viewId;
      return findStyle(name, idStr);
   }
   
   public final StyleSet getStyleByPath(String breadcrumb, String rule) {
      return findStyle(breadcrumb, rule);
   }
   
   /**
    * With a name, only that source is used, under rule + '[' + name + ']', so '#title' and 'list'
    * give '#title[list]'; an unknown name returns null without trying unnamed sources, and a known
    * one returns a set even when empty. Without a name, the first unnamed source containing rule
    * whose set is non-empty wins.
    */
   public final StyleSet findStyle(String styleName, String rule) {
      if (styleName != null) {
         StyleSource source = sourcesByName.get(styleName);
         if (source == null) {
            return null;
         } else {
            return StyleSet.create(rule + "[" + styleName + "]", source);
         }
      }

      for (StyleSource source : unnamedSources) {
         if (source.contains(rule)) {
            StyleSet style = StyleSet.create(rule, source);
            if (style.isEmpty()) {
               continue;
            }
            return style;
         }
      }
      return null;
   }
}
