/*
 * Builds Android view trees from PropertyReader component descriptions, using TypeOperators looked
 * up by type in the host registry, and keeps per-view metadata in view tags. createViewTree
 * recurses through "children". For each node, createView gives the view a unique id, registers it,
 * applies its plain attributes, sets "$bind" attributes aside in a ViewAttributes tag and enables
 * its listed events. bindData later pushes data into a built tree. A TemplateView evaluates its
 * markup; other views resolve each stored binding against the data and apply it through their
 * type's operator, then recurse into their children. The static idCounter is shared by every call.
 */
package com.google.analytics.ui;

import android.support.v4.R;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.binding.ErrorInfo;
import com.google.analytics.model.ValueTable;
import com.google.a.registry.TypeOperator;
import com.google.widget.binding.TemplateView;

import java.util.Iterator;
import java.util.List;

public class ViewBuilder
{

    /**
     * Equals 5, the length of "$bind".
     */
    static final int PREFIX_LENGTH;
    /**
     * Incremented before use, so the first generated id ends in "_t_1"; it is never reset.
     */
    static int idCounter = 0;

    static 
    {
        PREFIX_LENGTH = "$bind".length();
    }

    /**
     * Returns null, with no view, for null data, for "#text" nodes, for an unregistered type, or
     * when the operator creates nothing. The last two also report an ErrorInfo to the target
     * listener.
     */
    private static View createView(ComponentContext actionContext, PropertyReader componentData)
    {
        if (componentData == null)
            return null;
        String type = componentData.getString("type");
        if (isTextNode(type))
            return null;
        TypeOperator comp = getComponent(actionContext, type);
        ErrorInfo errorInfo = null;
        if (comp == null)
        {
            errorInfo = ErrorInfo.of((new StringBuilder(
                    "Component create a not suport type: ")).append(type).toString());
            actionContext.getTargetListener().addListener(errorInfo);
            return null;
        }
        String key = componentData.getString("id");
        View view = (View)comp.create(key, componentData);
        ViewAttributes viewTag;
        if (view == null)
        {
            errorInfo = ErrorInfo.of((new StringBuilder(
                    "Component create failed: ")).append(type).toString());
            actionContext.getTargetListener().addListener(errorInfo);
            return null;
        }
        // The id tag is set before register, onAttach and onUpdate see the view.
        setViewId(view, key);
        comp.register(key, view);
        PropertyReader attrs = getAttributes(componentData);
        // onAttach runs only when the description has attributes, and it may receive an empty
        // reader if every attribute was a binding.
        if (attrs != null && !attrs.isEmpty())
        {
            PropertyReader newAttr = new PropertyReader();
            Iterator iter = attrs.keys().iterator();
            while (iter.hasNext())
            {
                String attrName = (String)iter.next();
                Object attrVal = attrs.get(attrName);
                // Attributes with null values are neither applied nor kept as bindings.
                if (attrVal == null)
                    continue;
                String attrStr = attrVal.toString();
                // "$bind" attributes are kept aside for data binding instead of being applied
                if (isBindingAttribute(attrStr))
                {
                    viewTag = getAttributeMap(view);
                    if (viewTag == null)
                    {
                        viewTag = new ViewAttributes(type);
                        setAttributeMap(view, viewTag);
                    }
                    // drop the prefix and the character following it
                    int offset = PREFIX_LENGTH;
                    // Example: "$bind:title" has length 11, which is more than 5, so substring(6)
                    // stores "title". A bare "$bind" has length 5, so substring(5) stores "".
                    viewTag.putAttribute(attrName, 
                            attrStr.substring(
                                    attrStr.length() <= offset ? attrStr.length() : offset + 1));
                    continue;
                }
                newAttr.put(attrName, attrVal);
            }
            comp.onAttach(view, newAttr);
        }
        // Events are enabled after attributes, each with enabled set to true.
        List eventList = componentData.getList("events", String.class);
        if (eventList != null && eventList.size() > 0)
        {
            Iterator iter1 = eventList.iterator();
            while (iter1.hasNext()) 
            {
                String eventName = (String)iter1.next();
                comp.onUpdate(key, view, eventName, true);
            }
        }
        return view;
    }

    /**
     * When parentView is null the new view must be a TemplateView, otherwise the result is null.
     * That root is then passed down as parentView to every descendant, so all nested views are
     * recorded with it. A node with children must produce a ViewGroup. Children that build to null
     * are skipped.
     */
    public static View createViewTree(ComponentContext actionContext, 
            TemplateView parentView, PropertyReader componentData)
    {
        if (componentData == null)
            return null;
        View view = createView(actionContext, componentData);
        if (view == null)
            return null;
        if (parentView == null)
        {
            if ((view instanceof TemplateView))
                parentView = (TemplateView)view;
            else
                return null;
        }
        List children = componentData.getList("children", PropertyReader.class);
        if (children != null)
        {
            Iterator iterable = children.iterator();
            while (iterable.hasNext()) 
            {
                PropertyReader child = (PropertyReader)iterable.next();
                View view1 = createViewTree(actionContext, parentView, child);
                if (view1 != null)
                {
                    //add child view to parent
                    ((ViewGroup)view).addView(view1);
                    // Direct children of the root are added to it twice over: as Android children
                    // and through addChildView.
                    parentView.addChildView(view1);
                }
            }
        }
        return view;
    }

    public static PropertyReader getAttributes(PropertyReader componentData)
    {
        if (componentData != null)
            return componentData.getObject("attributes");
        else
            return null;
    }

    public static TypeOperator getComponent(ComponentContext actionContext, String key)
    {
        return actionContext.getRegistry().get(key);
    }

    public static String getKey(View view)
    {
        ViewTag viewTag = getViewTag(view);
        return viewTag.getKey();
    }

    /**
     * Null or empty input gives "{}" without parentheses. Otherwise {"a","b"} gives
     * "({a:function(){this.callMethod('a', arguments[0],
     * arguments[1]);},b:function(){this.callMethod('b', arguments[0], arguments[1]);}})".
     */
    public static String buildBridgeObject(String methodNames[])
    {
        if (methodNames == null || methodNames.length == 0)
            return "{}";
        StringBuffer bridgeStr = new StringBuffer();
        bridgeStr.append("({");
        for (int i = 0; i < methodNames.length; i++)
        {
            String methodName = methodNames[i];
            bridgeStr.append((new StringBuilder(String.valueOf(methodName))).append(":function(){this.callMethod('").append(methodName).append("', arguments[0], arguments[1]);}").toString());
            if (i != methodNames.length - 1)
            {
                bridgeStr.append(",");
            }
        }

        bridgeStr.append("})");
        return bridgeStr.toString();
    }

    /**
     * Stores the index under its own integer tag key, which getIndex reads back.
     */
    public static void setIndex(View view, int num)
    {
        view.setTag(2130968596, Integer.valueOf(num));
    }

    /**
     * Adds the description's attributes into the view's ViewTag. getViewTag creates that tag if it
     * is missing.
     */
    public static void setAttributes(View view, PropertyReader componentData)
    {
        PropertyReader props;
        ViewTag viewTag;
        props = getAttributes(componentData);
        if (props == null)
            return;
        viewTag = getViewTag(view);
        if (viewTag != null) 
        {
            viewTag.addAttributes(props);
        }
    }

    public static void setAttributeMap(View view, ViewAttributes attributeMap)
    {
        view.setTag(R.dimen.notification_small_icon_size_as_large, attributeMap);
    }

    public static void setName(View view, String name)
    {
        getViewTag(view).setName(name);
    }

    public static void putValue(View view, String key, Object obj)
    {
        ViewTag viewTag = getViewTag(view);
        if (viewTag != null)
        {
            viewTag.putValue(key, obj);
        }
    }

    /**
     * For a TemplateView, the markup is evaluated with the data and pos, and each result key names
     * a descendant view that receives that entry. This path returns without visiting the view's
     * own bindings or its children. For other views, their own bindings are applied first, then
     * each child is bound with the same data and pos.
     */
    public static void bindData(ComponentContext actionContext, View view, Object dataContext, int pos)
    {
        if (view instanceof TemplateView)
        {
            TemplateView templateView = (TemplateView)view;
            String markup = templateView.toMarkup();
            if (markup == null)
                return;
            // A PropertyReader is unwrapped before it reaches the template engine.
            if (dataContext instanceof PropertyReader)
                dataContext = PropertyReader.unwrap((PropertyReader)dataContext);
            Object attrResult = null;
            try
            {
                attrResult = actionContext.getTemplateEngine().evaluate(markup, dataContext, pos);
            }
            catch (Exception e)
            {
                actionContext.getTargetListener().removeListener(
                        ErrorInfo.of("bind cell data error.", e));
            }
            // A null result, including one from a failed evaluation, binds nothing.
            if (attrResult != null) 
            {
                PropertyReader resultDict = PropertyReader.of(attrResult);
                Iterator iter = resultDict.keys().iterator();
                while (iter.hasNext())
                {
                    String name = (String)iter.next();
                    View targetView = templateView.findViewByName(name);
                    // A view without an attribute map has no type to apply the value with.
                    if (targetView == null || getAttributeMap(targetView) == null)
                        continue;
                    applyAttributes(actionContext, targetView, getAttributeMap(targetView).getName(), 
                            resultDict.getObject(name));
                }
            }
            return;
        }
        ViewAttributes attributeMap = getAttributeMap(view);
        if (attributeMap != null)
        {
            String name;
            String key;
            // The for-update clause runs applyBinding after the body has read each name and key,
            // so each binding is applied once, in keySet order.
            for (Iterator iter = attributeMap.keySet().iterator(); iter.hasNext(); applyBinding(actionContext, 
                    view, attributeMap.getName(), name, key, dataContext))
            {
                name = (String)iter.next();
                key = attributeMap.get(name);
            }

        }
        if (!(view instanceof ViewGroup))
            return;
        ViewGroup parent = (ViewGroup)view;
        int count = parent.getChildCount();
        for (int j = 0; j < count; j++)
        {
            View child = parent.getChildAt(j);
            bindData(actionContext, child, dataContext, pos);
        }

        return;
    }

    /**
     * The attrNameList parameter is the component type name stored in ViewAttributes; it selects
     * the operator. A null reader is skipped.
     */
    private static void applyAttributes(ComponentContext actionContext, View view, 
            String attrNameList, PropertyReader attrs)
    {
        if (attrs == null)
            return;
        TypeOperator comp = getComponent(actionContext, attrNameList);
        comp.onAttach(view, attrs);
    }

    private static void applyBinding(ComponentContext actionContext, View view, 
            String nodeName, 
            String name, String key, Object dataReader)
    {
        // without a key the whole data object is bound
        Object value = dataReader;
        // A non-empty key needs PropertyReader data; any other data yields null, and nothing is
        // applied. For example, binding "text" to key "title" attaches a one-entry reader whose
        // "text" holds props.resolve("title").
        if (!TextUtils.isEmpty(key))
        {
            if (dataReader instanceof PropertyReader)
            {
                PropertyReader props = (PropertyReader)dataReader;
                value = props.resolve(key);
            } else
            {
                value = null;
            }
        }
        if (value == null)
            return;
        TypeOperator typeOper = getComponent(
                actionContext, nodeName);
        PropertyReader newProps = 
                PropertyReader.of(name, value);
        typeOper.onAttach(view, newProps);
    }

    /**
     * createView passes attribute values here. The result is true for any string starting with
     * "$bind", including "$bind" alone.
     */
    public static boolean isBindingAttribute(String attrName)
    {
        return attrName != null && attrName.startsWith("$bind");
    }

    public static String getName(View view)
    {
        return getViewTag(view).getName();
    }

    public static void setKey(View view, String s)
    {
        getViewTag(view).setKey(s);
    }

    /**
     * Nodes of this type produce no view in createView.
     */
    public static boolean isTextNode(String nodeName)
    {
        return nodeName != null && "#text".equals(nodeName);
    }

    /**
     * Holds the id string from setViewId; it is null for views that setViewId never handled.
     */
    public static String getIdString(View view)
    {
        String idString = (String)view.getTag(R.dimen.notification_top_pad_large_text);
        return idString;
    }

    /**
     * Creates and attaches an empty ViewTag on first access, so callers such as getName never
     * receive null.
     */
    public static ViewTag getViewTag(View view)
    {
        ViewTag viewTag =(ViewTag)view.getTag(
                R.dimen.notification_subtext_size);
        if (viewTag == null) 
        {
            viewTag  = new ViewTag();
            view.setTag(
                    R.dimen.notification_subtext_size, viewTag);
        }
        return viewTag ;
    }

    // part of a generated id before its "_t_" suffix
    public static String getPrefix(String idString)
    {
        // Ids from nextUniqueId always end in "_t_<n>": "my_header_t_3" gives "my_header", the key
        // passed at creation.
        idString = idString.substring(0, idString.lastIndexOf("_t_"));
        return idString;
    }

    /**
     * A null key becomes "null" through String.valueOf; for example, the third id is "null_t_3".
     */
    private static String nextUniqueId(String key)
    {
        idCounter++;
        String result = key;
        result = (new StringBuilder(String.valueOf(result))).append("_t_").append(idCounter).toString();
        return result;
    }

    public static void setViewId(View view, String key)
    {
        String uid = nextUniqueId(key);
        view.setTag(R.dimen.notification_top_pad_large_text, uid);
        // The tag keeps the full string, while the Android id is that string's hashCode.
        int viewId = uid.hashCode();
        view.setId(viewId);
    }

    /**
     * Unlike getViewTag, this does not create a tag; it returns null when none is attached.
     */
    public static ValueTable getViewValues(View view)
    {
        ValueTable valueTable;
        ViewTag viewTag = (ViewTag)view.getTag(R.dimen.notification_subtext_size);
        if (viewTag == null) 
        {
              return null;
        }
        valueTable = viewTag.getValues();
        return valueTable;
    }

    public static boolean matchesType(View view, String typeName)
    {
        // Attaches an empty ViewTag to views that have none, and those then never match.
        ViewTag viewTag = getViewTag(view);
        return viewTag != null && viewTag.isType(typeName);
    }

    public static ViewAttributes getAttributeMap(View view)
    {
        return (ViewAttributes)view.getTag(R.dimen.notification_small_icon_size_as_large);
    }

    /**
     * Null when setIndex was never called on the view.
     */
    public static Integer getIndex(View view)
    {
        return (Integer)view.getTag(2130968596);
    }

}
