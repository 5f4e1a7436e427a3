/*
 * Reads layout values from a view for script-style property names, converting pixels to dp. It
 * also offers helpers that turn CSS size text into pixels and find views by ViewTag type through
 * the host view tree. onAttach does nothing, so attributes sent to this handler are ignored.
 */
package com.google.analytics.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.registry.NullObjectHandler;
import com.google.a.registry.ObjectStore;
import com.google.analytics.util.DensityUtil;
import com.google.analytics.view.CssParser;
import com.google.analytics.view.CssValue;
import com.google.engine.ui.widget.layout.ViewGroupBase;
import com.google.layout.params.ChildLayoutParams;

import java.util.Iterator;

public class ViewPropertyReader<T extends View> extends NullObjectHandler<T>
{
    private final ComponentContext host;

    public ViewPropertyReader(ComponentContext actionContext)
    {
        host = actionContext;
    }

    public final ComponentContext getHost()
    {
        return host;
    }

    public final Context getContext()
    {
        return host.getContext();
    }

    public final ObjectStore getViewManager()
    {
        return host.getViewTree();
    }

    /**
     * Returns the first view in the store whose ViewTag type equals name, or null for an empty name
     * or no match. Checking a view attaches a ViewTag to it.
     */
    public final View findViewByName(String name)
    {
        Iterator iterator;
label0:
        {
            if (!TextUtils.isEmpty(name))
            {
                // Views are checked in the order getAllOfType yields them; the first match wins.
                iterator = getViewManager().getAllOfType(View.class).iterator();
                View view;
                do
                {
                    if (!iterator.hasNext())
                        break label0;
                    view = (View)iterator.next();
                } while (!ViewBuilder.matchesType(view, name));
                return view;
            }
            break label0;
        }
        return null;
    }

    public static ChildLayoutParams getViewHelper(View view)
    {
        return ViewGroupBase.getChildParams(view);
    }

    /**
     * A missing or unparseable attribute gives 0.
     */
    public final int getIntAttribute(PropertyReader properties, String name)
    {
        return parseSize(properties.getString(name));
    }

    /**
     * Parses the text as a CSS value and converts its float from dp to pixels, for example
     * dpToPx(10f) for a value of 10. A null parse result gives 0.
     */
    public final int parseSize(String text)
    {
        CssValue value = CssParser.parse(text);
        if (value == null)
        {
            return 0;
        } else
        {
            return DensityUtil.dpToPx(value.floatValue());
        }
    }

    @Override
    public Object getValue(T view, String name)
    {
		// A null name throws NullPointerException in the string switch. Offsets and sizes are
		// rounded dp; opacity is the raw alpha float; unknown names give null.
		switch (name) {
			case "offsetTop":
				return DensityUtil.pxToDpRounded(view.getTop());
			case "opacity":
				return view.getAlpha();
			case "offsetLeft":
				return DensityUtil.pxToDpRounded(view.getLeft());
			case "offsetHeight":
				return DensityUtil.pxToDpRounded(view.getHeight());
			case "offsetWidth":
				return DensityUtil.pxToDpRounded(view.getWidth());
			case "visibility":
				// Both INVISIBLE and GONE report "hidden".
				return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
			default:
				break;
		}
		return null;
    }

    @Override
    public void onAttach(T view, PropertyReader properties)
    {
    }
}
