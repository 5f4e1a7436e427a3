/*
 * Top-level applier for a view's attribute map: element attributes such as id, class, style,
 * parent, name, enabled state and data- keys are handled here, and everything left goes through a
 * fixed chain of specialized appliers. id, class, tagName and style values resolve to further
 * property maps that are applied recursively through apply, with their leftovers merged into the
 * current result. A parent change runs after all other keys, and state-specific styles from a
 * matched StyleSet are registered through StyleLoader callbacks.
 */
package com.google.style.layout;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.StyleResolver;
import com.google.analytics.view.StyleSet;
import com.google.style.css.state.StyleLoader;
import com.google.style.css.state.ViewStates;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.ViewTag;
import com.google.widget.binding.BinderAware;
import com.google.widget.binding.Marker;
import com.google.widget.binding.ViewListener;
import com.google.webview.util.ViewVisitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ViewAttributeApplier extends AttributeApplier {
  /**
   * Appliers in the order they see leftovers, built once in initHandlers; each one's output is the
   * next one's input.
   */
  private List<AttributeApplier> handlers;
  private StyleResolver styleResolver;

  public ViewAttributeApplier(ComponentContext context) {
    super(context);
    this.styleResolver = context.getStyleResolver();
    initHandlers();
  }

  /**
   * A map is used directly and a string is parsed as inline style; other types yield null. The map
   * is named after the page before being applied, and the leftovers of that nested apply are
   * returned for merging.
   */
  private Object resolveValue(View view, Object value) {
    if (value == null) return null;
    PropertyReader style = null;
    if (value instanceof PropertyReader) style = (PropertyReader) value;
    else if (value instanceof String) {
      style = StyleResolver.parseInlineStyle(String.valueOf(value));
    }
    if (style != null) {
      style.setName(contextName());
      return apply(view, style);
    }
    return null;
  }

  /**
   * Applies the default style of the set found for the view's type and this key, then registers
   * the set's state callbacks; returns the leftovers or null.
   */
  private Object applyStyle(View view, String key) {
    String type = ViewBuilder.getName(view);

    StyleSet styleSet = styleResolver.getStyleByPath(type, key);
    PropertyReader firstStyle =
      styleSet != null ? styleSet.getDefaultStyle() : null;
    PropertyReader result = firstStyle != null ? apply(view, firstStyle) : null;
    applyCallbacks(view, styleSet);
    return result;
  }

  private Object applyProperty(View view, String key, PropertyReader style) {
    switch (key) {
    case "style":
      return resolveValue(view, style.get("style"));
    case "tagName":
      return applyStyle(view, style.getString("tagName"));
    case "id":
      return applyIdentifier(view, style.getString("id"));
    case "class":
      return applyClassList(view, style.getString("class"));
    case "parent":
      applyParent(view, style);
      return null;
    case "name":
      return applyName(view, style);
    case "enabled":
      applyEnabled(view, style);
      return null;
    case "disabled":
      applyDisabled(view, style);
      return null;
    case "hidden":
      applyHidden(view, style);
      return null;
    case "tapmode":
      applyTapmode(view, style);
      return null;
    }

    if (key.startsWith("data-")) {
      applyDataAttribute(view, key, style);
      return null;
    } else if (key.startsWith("scope")) {
      applyScope(view, key, style);
      return null;
    }
    // For example "headers": {a: 1} returns {a: 1, headers: {a: 1}}, which applyKeys merges into
    // the result; under "text" the same map becomes the string "[object]"; plain values are
    // returned as they are.
    Object value = style.get(key);
    // a nested object under any key but "text" passes its own entries on, and stays under its key
    // for the type's handler (a frame's headers)
    if (!(value instanceof PropertyReader) || "text".equals(key)) {
      return value instanceof PropertyReader ? "[object]" : value;
    }
    PropertyReader entries = PropertyReader.copyOf((PropertyReader) value);
    entries.put(key, value);
    return entries;
  }

  /**
   * Runs on every parent change, so the view is out of its old ViewGroup before attachToParent
   * adds it, which addView requires.
   */
  private void detachFromParent(View view) {
    ViewParent parent = view.getParent();
    if (parent != null) {
      if (parent instanceof ViewListener) {
        ((ViewListener) parent).onViewAttached(view);
      }
      // A listening parent is told, and the view leaves it all the same.
      if (parent instanceof ViewGroup) {
        ((ViewGroup) parent).removeView(view);
      }
    }
  }

  private void applyIndexed(View view, int index, PropertyReader property) {
    if (property != null) ViewStates.applyStateStyle(view, index, property);
  }

  /**
   * Nothing happens without a style set. For each entry StyleLoader reports, the style at that
   * entry's index is applied as a state style; indexes with no style are skipped in applyIndexed.
   */
  private void applyCallbacks(View view, final StyleSet styles) {
    if (styles == null) return;
    StyleLoader.load(new StyleLoader.Callback() {
      @Override
      public void onEntry(StyleLoader.Entry state) {
        int index = state.index;
        PropertyReader property = styles.getStyle(index);

        applyIndexed(view, index, property);
      }
    });
  }

  /**
   * The parent is looked up by key in the context's view tree as a ViewGroup; a missing one
   * throws. A non-negative index inserts at that position, and the default -1 from applyParent
   * appends at the end.
   */
  private void attachToParent(View view, String parentKey, int index) {
    ViewGroup parent =
      context().getViewTree().get(parentKey, ViewGroup.class);
    if (parent == null)
      throw new RuntimeException("Can not find view parent with id " + parentKey +
                                 " for view " + view);

    if (index >= 0) parent.addView(view, index);
    else parent.addView(view);
  }

  /**
   * The state flag is set with negative true when disabling, then setEnabled is applied to every
   * View the visitor reaches from this one.
   */
  private void setEnabledState(final View view, boolean enabled) {
    setStateFlags(view, !enabled, -android.R.attr.state_enabled);
    ViewVisitor.visit(view, new ViewVisitor.TypedViewVisitor<View>(View.class) {
      @Override
      public void onMatched(View view) {
        view.setEnabled(enabled);
      }
    });
  }

  private void setStateFlags(View view, boolean negative, int state) {
    ViewStates.apply(context, view, negative, state);
  }

  /**
   * For Marker views the first style of the matched set is applied, then the default style; their
   * leftovers merge with putAll, so on a shared key the default's wins: first leftover {color:
   * red} and default leftover {color: blue} give {color: blue}. Null or empty class text returns
   * null without a lookup.
   */
  private Object applyClassList(View view, String value) {
    if (TextUtils.isEmpty(value)) return null;
    String[] classList = CssParser.splitValues(value);
    String marker = ViewBuilder.getName(view);
    StyleSet styleSet = styleResolver.getStylesForClasses(marker, classList);
    PropertyReader firstStyle =
      view instanceof Marker ? styleSet != null ? styleSet.getFirst() : null
                             : null;
    PropertyReader result = firstStyle != null ? apply(view, firstStyle) : null;
    PropertyReader defaultStyle =
      styleSet != null ? styleSet.getDefaultStyle() : null;
    if (defaultStyle != null) {
      PropertyReader style = apply(view, defaultStyle);
      if (result != null && style != null) {
        result.putAll(style);
      } else if (result == null) {
        result = style;
      }
    }
    applyCallbacks(view, styleSet);
    return result;
  }

  /**
   * The view always leaves its current parent first; a null parent key or "$remove" leaves it
   * detached. Otherwise it joins the named parent at the given index, and the elements object goes
   * to ViewBuilder and, for BinderAware views, to the binder.
   */
  private void applyParent(View view, PropertyReader style) {
    detachFromParent(view);
    String parentKey = style.getString("parent");
    if (parentKey == null) return;
    if ("$remove".equals(parentKey)) return;

    int index = style.getValue("index", -1).intValue();
    attachToParent(view, parentKey, index);
    PropertyReader elementStyle = style.getObject("elements");
    ViewBuilder.setAttributes(view, elementStyle);
    if (view instanceof BinderAware) {
      BinderAware loader = (BinderAware) view;
      loader.setBinder(elementStyle);
    }
  }

  /**
   * Strips the five-character "data-" prefix, so "data-id" is stored under "id".
   */
  private void applyDataAttribute(View view, String key, PropertyReader style) {
    ViewBuilder.putValue(view, key.substring(5), style.get(key));
  }

  /**
   * The name is also returned, so it stays in the leftovers under "name"; null when absent.
   */
  private Object applyName(View view, PropertyReader style) {
    String name = style.getString("name");
    if (name != null) ViewBuilder.setKey(view, name);
    return name;
  }

  /**
   * The id is stored as the tag's type before the lookup, which uses the tag's name and the id to
   * find the style set.
   */
  private Object applyIdentifier(View view, String id) {
    ViewTag tag = ViewBuilder.getViewTag(view);
    tag.setType(id);
    String type = tag.getName();
    StyleSet styleSet = styleResolver.getStyleForId(type, id);
    PropertyReader firstStyle =
      styleSet != null ? styleSet.getDefaultStyle() : null;
    PropertyReader result = firstStyle != null ? apply(view, firstStyle) : null;
    applyCallbacks(view, styleSet);
    return result;
  }

  /**
   * Any key that starts with "scope" sets the view's name to the whole key; the value is not read.
   */
  private void applyScope(View view, String key, PropertyReader style) {
    ViewBuilder.setName(view, key);
  }

  /**
   * Order matters: each applier receives only what the ones before it left, so a key is handled by
   * the first applier that consumes it.
   */
  private void initHandlers() {
    handlers = new ArrayList<AttributeApplier>();
    handlers.add(new FlexStyleHandler(context));
    handlers.add(new LayoutSizeApplier(context));
    handlers.add(new AlphaVisibilityApplier(context));
    handlers.add(new PositionApplier(context));
    handlers.add(new BackgroundStyleHandler(context));
    handlers.add(new BoxStyleHandler(context));
    handlers.add(new TransitionApplier(context));
    handlers.add(new TransformApplier(context));
  }

  private void applyEnabled(View view, PropertyReader style) {
    Boolean enabled = style.getBoolean("enabled");

    if (enabled != null) {
      setEnabledState(view, enabled.booleanValue());
    }
  }

  /**
   * disabled is the inverse of enabled; a missing value changes nothing.
   */
  private void applyDisabled(View view, PropertyReader style) {
    Boolean disabled = style.getBoolean("disabled");

    if (disabled == null) return;
    setEnabledState(view, !disabled.booleanValue());
  }

  /**
   * INVISIBLE keeps the view's layout space, unlike the GONE used for display in PositionApplier;
   * false makes it VISIBLE.
   */
  private void applyHidden(View view, PropertyReader style) {
    Boolean hidden = style.getBoolean("hidden");

    if (hidden != null) {
      view.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    }
  }

  private void applyTapmode(View view, PropertyReader style) {
  }

  @Override
  public final PropertyReader apply(View view, PropertyReader style) {
    // An empty map returns null, the same signal as all properties consumed.
    if (style.isEmpty()) return null;
    Set<String> set = style.keys();
    // handle changing parent after the rest of the style, so the view joins its parent with its
    // sizes and z-index set; "elements" goes with the parent, and "index" also to the type (the
    // chosen item of a select).
    if (set.contains("parent")) {
      set.remove("parent");
      set.remove("elements");
      PropertyReader result = applyKeys(view, style, set);
      applyParent(view, style);
      return result;
    }
    return applyKeys(view, style, set);
  }

  /**
   * Map values from applyProperty are merged key by key, others stored under their key, and null
   * means fully handled. Anything left runs through the handlers, and a handler that returns null
   * or an empty map ends the chain with null. For example {id: x, width: 10} applies the id's
   * styles here, keeps width: 10, and LayoutSizeApplier then consumes it unless an earlier handler
   * did.
   */
  private PropertyReader applyKeys(View view, PropertyReader style, Set<String> set) {
    PropertyReader result = style.createEmpty();
    for (String key : set) {
      Object value = applyProperty(view, key, style);
      if (value != null) {
        if (value instanceof PropertyReader) {
          result.putAll((PropertyReader) value);
        } else {
          result.put(key, value);
        }
      }
    }

    if (result.isEmpty()) return null;
    for (AttributeApplier handler : handlers) {
      if (result != null && !result.isEmpty()) {
        result = handler.apply(view, result);
        if (result != null && result.isEmpty())
          return null; // all property is consumed
      }
    }
    return result;
  }
}
