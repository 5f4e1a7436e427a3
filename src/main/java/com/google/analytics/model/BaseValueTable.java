package com.google.analytics.model;

import com.google.engine.PropertyReader;

import java.util.Hashtable;

class BaseValueTable extends Hashtable
{
    private static final long serialVersionUID = -2675802949269856418L;

    // Readers are stored as copies; a null value removes the key.
    public synchronized Object setValue(String s, Object obj)
    {
        Object obj1;
        if (obj != null)
        {
            if (obj instanceof PropertyReader)
                obj = PropertyReader.copyOf((PropertyReader)obj);
            obj1 = get(s);
            // An equal value is not stored again, so the existing object stays and the value
            // returned is the one already there.
            if (!obj.equals(obj1))
                obj1 = super.put(s, obj);
        } else
        {
            obj1 = remove(s);
        }
        return obj1;
    }

    @Override
    public Object put(Object obj, Object obj1)
    {
        // Hashtable putAll also ends up here, so every insert follows the copy and null-removal
        // rules.
        return setValue((String)obj, obj1);
    }
}
