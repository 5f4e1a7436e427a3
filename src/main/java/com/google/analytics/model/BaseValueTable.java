/*
 * Keeps a hashtable whose put and setValue both go through one synchronized method. That method
 * stores copies of PropertyReader values, skips equal writes and treats a null value as a delete.
 */
package com.google.analytics.model;

import com.google.engine.PropertyReader;

import java.util.Hashtable;

class BaseValueTable extends Hashtable
{
    private static final long serialVersionUID = -2675802949269856418L;

    // Readers are stored as copies; a null value removes the key.
    public synchronized Object setValue(String key, Object value)
    {
        Object previous;
        if (value != null)
        {
            if (value instanceof PropertyReader)
                value = PropertyReader.copyOf((PropertyReader)value);
            previous = get(key);
            // When the new value equals the stored one, nothing is written and the stored value is
            // returned. Callers therefore get the same result whether the entry was replaced or
            // left alone.
            if (!value.equals(previous))
                previous = super.put(key, value);
        } else
        {
            previous = remove(key);
        }
        return previous;
    }

    /**
     * Routes the plain Hashtable put through setValue. The key must be a String, or the cast
     * throws ClassCastException.
     */
    @Override
    public Object put(Object key, Object value)
    {
        return setValue((String)key, value);
    }
}
