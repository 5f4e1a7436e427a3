/*
 * Extends ContainerView with a list of extra registered views that are looked up, indexed and
 * serialized together with the view itself. addChildView fills the list, and findViewByName
 * matches a name's hashCode against view ids. applyIndex sets an index on the view and its
 * registered children, or on every View the visitor reports when none are registered. toMarkup
 * writes id and attribute pairs through MarkupWriter and caches the string, while bindData binds
 * through ViewBuilder and then applies the index.
 */
package com.google.widget.binding;

import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.MarkupWriter;
import com.google.analytics.ui.ViewAttributes;
import com.google.analytics.ui.ViewBuilder;
import com.google.widget.container.ContainerView;
import com.google.webview.util.ViewVisitor;
import com.google.analytics.data.error.AttributeException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 容器视图，额外登记的子视图可按名字查找，并把自身及子视图的属性序列化为 markup（结果会缓存）
 */
public class TemplateView
  extends ContainerView
  implements BinderAware
{
  private PropertyReader binder;
  /**
   * Set only by the first toMarkup call and never cleared, so children added or attributes changed
   * afterwards do not appear in later results.
   */
  private String cachedMarkup;
  /**
   * Views registered through addChildView, in registration order; the initial capacity of 12 only
   * sizes the backing array.
   */
  private List<View> childViews = new ArrayList<>(12);
  
  public TemplateView(ComponentContext host) {
    super(host);
  }
  
  /**
   * Copies every attribute into one builder and then adds it under id; a key the builder rejects
   * is printed and skipped, so the remaining attributes still go in.
   */
  private void appendElement(String id, ViewAttributes attributes, MarkupWriter writer) {
    MarkupWriter.MarkupBuilder builder = new MarkupWriter.MarkupBuilder();
    Iterator<String> iterator = attributes.keySet().iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      String value = attributes.get(key);
      try {
        builder.put(key, value);
      } catch (AttributeException ex) {
        ex.printStackTrace();
      } 
    } 
    try {
      writer.addElement(id, builder);
    } catch (AttributeException ex) {
      ex.printStackTrace();
    } 
  }
  
  public final View findViewByName(String name) {
    // Names map to ids through String.hashCode, so only a view whose id equals that hash matches,
    // and two names with the same hash find the same view.
    int id = name.hashCode();
    if (getId() == id) {
      return this;
    }
    Iterator<View> iterator = childViews.iterator();
    View view;
    // Returns the first registered child with a matching id, or null once the list is exhausted.
    do {
      if (!iterator.hasNext()) {
        return null;
      }
      view = iterator.next();
    } while (view.getId() != id);
    return view;
  }
  
  
  public PropertyReader getBinder() {
    return binder;
  }
  
  public final void applyIndex(final int index) {
    // With no registered children the index goes to every View that ViewVisitor.visit reports from
    // this view; otherwise only this view and the registered children get it.
    if (childViews.size() == 0) {
      ViewVisitor.visit(this, new ViewVisitor.TypedViewVisitor<View>(View.class) {
          @Override
          public void onMatched(View view) {
            ViewBuilder.setIndex(view, index);
          }
        });
      return;
    }
    ViewBuilder.setIndex(this, index);
    Iterator<View> iterator = childViews.iterator();
    while (iterator.hasNext())
      ViewBuilder.setIndex(iterator.next(), index); 
  }
  
  public void bindData(int index, Object data) {
    // Data is bound before the index is applied.
    ViewBuilder.bindData(getHostContext(), this, data, index);
    applyIndex(index);
  }
  
  public final void addChildView(View view) {
    childViews.add(view);
  }
  
  @Override
  public void setBinder(PropertyReader binder) {
    this.binder = binder;
  }
  
  public View createView(){
    // Passes whatever setBinder stored, which is null until setBinder has been called.
    return ViewBuilder.createViewTree(getHostContext(),null,getBinder());
  }
  
  public final String toMarkup() {
    if (cachedMarkup != null)
      return cachedMarkup;
    MarkupWriter writer = new MarkupWriter();
    String idString = ViewBuilder.getIdString(this);
    // A view becomes an element only if it has both an id string and an attribute map; this view
    // is written first, then children in registration order.
    if (idString != null) {
      ViewAttributes attributes = ViewBuilder.getAttributeMap(this);
      if (attributes != null)
        appendElement(idString, attributes, writer);
    } 
    Iterator<View> iterator = childViews.iterator();
    while (iterator.hasNext()) {
      View view = iterator.next();
      idString = ViewBuilder.getIdString(view);
      if (idString != null) {
        ViewAttributes attributes = ViewBuilder.getAttributeMap(view);
        if (attributes != null)
          appendElement(idString, attributes, writer);
      } 
    } 
    cachedMarkup = writer.toString();
    return cachedMarkup;
  }
  
}
