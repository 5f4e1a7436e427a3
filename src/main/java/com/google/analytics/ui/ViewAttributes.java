/*
 * Maps binding attribute names to their data keys, labelled with the component type name that
 * ViewBuilder uses to apply bound values.
 */
package com.google.analytics.ui;

import java.util.Hashtable;

public class ViewAttributes extends Hashtable<String, String>
{
    private static final long serialVersionUID = -664937512206338949L;
    private String name;

    public ViewAttributes(String s)
    {
        name = s;
    }

    public String getName()
    {
        return name;
    }

    public void putAttribute(String s, String s1)
    {
        put(s, s1);
    }
}
