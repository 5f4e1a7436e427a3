/*
 * Per-view metadata kept in a view tag: key, name, a type used for matching, accumulated
 * attributes and a ValueTable of values.
 */
package com.google.analytics.ui;

import com.google.engine.PropertyReader;
import com.google.analytics.model.ValueTable;

public class ViewTag
{

    private final PropertyReader attributes = new PropertyReader();
    private String key;
    private String name;
    private String type;
    private ValueTable values;

    public ViewTag()
    {
        values = new ValueTable();
    }

    public void addAttributes(PropertyReader reader)
    {
		attributes.putAll(reader);
	}

    public String getKey()
    {
        return key;
    }

    public String getName()
    {
        return name;
    }

    public ValueTable getValues()
    {
        return values;
    }

    /**
     * A null argument never matches, even when no type has been set.
     */
    public boolean isType(String s)
    {
        return s != null && s.equals(type);
    }

    /**
     * Writes go through ValueTable.setValue, so null removes the key and PropertyReader values are
     * stored as copies.
     */
    public void putValue(String s, Object obj)
    {
        values.setValue(s, obj);
    }

    public void setKey(String s)
    {
        key = s;
    }

    public void setName(String s)
    {
        name = s;
    }

    public void setType(String s)
    {
        type = s;
    }
}
