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
  private String cachedMarkup;
  /**
   * Views registered through addChildView, searched by findViewByName and serialised by toMarkup.
   * 12 is an initial capacity, not a limit.
   */
  private List<View> childViews = new ArrayList(12);
  
  public TemplateView(ComponentContext paramComponentContext) {
    super(paramComponentContext);
  }
  
  /**
   * A pair the builder rejects is logged and skipped, and a rejected element is logged and
   * dropped, so AttributeException never leaves this method.
   */
  private void appendElement(String paramString, ViewAttributes paramViewAttributes, MarkupWriter paramMarkupWriter) {
    MarkupWriter.MarkupBuilder localMarkupBuilder = new MarkupWriter.MarkupBuilder();
    Iterator iterator = paramViewAttributes.keySet().iterator();
    while (iterator.hasNext()) {
      String key = (String)iterator.next();
      String value = paramViewAttributes.get(key);
      try {
        localMarkupBuilder.put(key, value);
      } catch (AttributeException ex) {
        ex.printStackTrace();
      } 
    } 
    try {
      paramMarkupWriter.addElement(paramString, localMarkupBuilder);
    } catch (AttributeException ex) {
      ex.printStackTrace();
    } 
  }
  
  /**
   * A name matches any view whose id equals the name's hashCode. This view is checked before the
   * registered children, and null means nothing matched. A null name throws NullPointerException.
   */
  public final View findViewByName(String paramString) {
    int id = paramString.hashCode();
    if (getId() == id) {
      return this;
    }
    Iterator localIterator = childViews.iterator();
    View view;
    do {
      if (!localIterator.hasNext()) {
        return null;
      }
      view = (View)localIterator.next();
    } while (view.getId() != id);
    return view;
  }
  
  
  public PropertyReader getBinder() {
    return binder;
  }
  
  /**
   * With no registered children every View in this subtree gets the index; otherwise only this
   * view and the registered children do.
   */
  public final void applyStyle(int paramContext) {
    if (childViews.size() == 0) {
      ViewVisitor.visit(this, new ViewVisitor.TypedViewVisitor<View>(View.class) {
          @Override
          public void onMatched(View paramAnonymousView) {
            ViewBuilder.setIndex(paramAnonymousView, paramContext);
          }
        });
      return;
    }
    ViewBuilder.setIndex(this, paramContext);
    Iterator iterator = childViews.iterator();
    while (iterator.hasNext())
      ViewBuilder.setIndex((View)iterator.next(), paramContext); 
  }
  
  public void applyAttribute(int paramInt, Object paramObject) {
    // Data is bound before the style index is applied.
    ViewBuilder.bindData(getHostContext(), this, paramObject, paramInt);
    applyStyle(paramInt);
  }
  
  public final void addChildView(View paramView) {
    childViews.add(paramView);
  }
  
  @Override
  public void setBinder(PropertyReader paramPropertyReader) {
    binder = paramPropertyReader;
  }
  
  public View createView(){
    return ViewBuilder.createViewTree(getHostContext(),null,getBinder());
  }
  
  /**
   * Built once and cached. Children added or attributes changed later do not appear. Views without
   * an id string or an attribute map are skipped, and this view's element comes first.
   */
  public final String toMarkup() {
    Object localObject1 = cachedMarkup;
    if (localObject1 != null)
      return (String)localObject1;
    localObject1 = new MarkupWriter();
    String idString = ViewBuilder.getIdString(this);
    if (idString != null) {
      ViewAttributes localViewAttributes = ViewBuilder.getAttributeMap(this);
      if (localViewAttributes != null)
        appendElement(idString, localViewAttributes, (MarkupWriter)localObject1);
    } 
    Iterator iterator = childViews.iterator();
    while (iterator.hasNext()) {
      View view = (View)iterator.next();
      idString = ViewBuilder.getIdString(view);
      if (idString != null) {
        ViewAttributes localViewAttributes = ViewBuilder.getAttributeMap(view);
        if (localViewAttributes != null)
          appendElement(idString, localViewAttributes, (MarkupWriter)localObject1);
      } 
    } 
    cachedMarkup = ((MarkupWriter)localObject1).toString();
    return cachedMarkup;
  }
  
}
