package com.google.engine;

import com.google.analytics.data.error.AttributeException;
import com.google.runtime.view.style.Length;
import com.google.style.css.TypeUtils;
import com.google.view.host.base.ViewDescriptor;
import com.google.webview.util.ValueConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Script data as a string-keyed map, in insertion order. Nested objects are PropertyReaders and
 * arrays are Lists. A missing key reads as null, or as the default given.
 */
public class PropertyReader implements ViewDescriptor {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<>();
    private String name;

    public PropertyReader() {
    }

    /**
     * A copy of the other reader's entries and name; nested readers are shared.
     */
    public PropertyReader(PropertyReader other) {
        if (other != null) {
            values.putAll(other.values);
            name = other.name;
        }
    }

    public PropertyReader(Map<?, ?> map) {
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            values.put(String.valueOf(entry.getKey()), wrap(entry.getValue()));
        }
    }

    /**
     * Never null: a reader is returned as it is, a map or JSON object is wrapped, and anything
     * else gives an empty reader.
     */
    public static PropertyReader of(Object value) {
        if (value instanceof PropertyReader) {
            return (PropertyReader) value;
        }
        Object wrapped = wrap(value);
        return wrapped instanceof PropertyReader ? (PropertyReader) wrapped : new PropertyReader();
    }

    public static PropertyReader of(String key, Object value) {
        PropertyReader reader = new PropertyReader();
        reader.put(key, value);
        return reader;
    }

    public static PropertyReader fromJson(String json) throws AttributeException {
        try {
            return of(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new AttributeException(e.getMessage());
        }
    }

    /**
     * The plain map behind a reader, nested readers included.
     */
    public static Map<String, Object> unwrap(PropertyReader reader) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : reader.values.entrySet()) {
            Object value = entry.getValue();
            map.put(entry.getKey(), value instanceof PropertyReader ? unwrap((PropertyReader) value) : value);
        }
        return map;
    }

    public static PropertyReader copyOf(PropertyReader reader) {
        return new PropertyReader(reader);
    }

    private static Object wrap(Object value) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            PropertyReader reader = new PropertyReader();
            for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                reader.values.put(key, wrap(json.opt(key)));
            }
            return reader;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(wrap(array.opt(i)));
            }
            return list;
        }
        if (value instanceof Map && !(value instanceof PropertyReader)) {
            return new PropertyReader((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            List<Object> list = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                list.add(wrap(item));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * An empty reader that keeps this reader's name.
     */
    public PropertyReader createEmpty() {
        PropertyReader reader = new PropertyReader();
        reader.name = name;
        return reader;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public Integer getInteger(String key) {
        return TypeUtils.toInteger(values.get(key));
    }

    public Float getFloat(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? null : Float.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Boolean getBoolean(String key) {
        return ValueConverter.toBoolean(values.get(key));
    }

    /**
     * Reads the key as the type of the default, which is returned for a missing or unreadable
     * value.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defaultValue) {
        Object value;
        if (defaultValue instanceof Integer) {
            value = getInteger(key);
        } else if (defaultValue instanceof Float) {
            value = getFloat(key);
        } else if (defaultValue instanceof Boolean) {
            value = getBoolean(key);
        } else if (defaultValue instanceof String) {
            value = getString(key);
        } else {
            value = get(key);
        }
        return value == null ? defaultValue : (T) value;
    }

    /**
     * A length in pixels; null for a missing or unreadable value.
     */
    public Length getLength(String key) {
        return Length.parse(getString(key));
    }

    public PropertyReader getObject(String key) {
        Object value = values.get(key);
        return value instanceof PropertyReader ? (PropertyReader) value : null;
    }

    /**
     * The items of a list that are of the given class (all items for a null class); null when the
     * key holds no list.
     */
    public <T> List<T> getList(String key, Class<T> cls) {
        Object value = values.get(key);
        if (!(value instanceof List)) {
            return null;
        }
        List<T> list = new ArrayList<>();
        for (Object item : (List<?>) value) {
            if (cls == null || cls.isInstance(item)) {
                list.add((T) item);
            }
        }
        return list;
    }

    /**
     * Follows a dotted path through nested readers, e.g. "user.name".
     */
    public Object resolve(String path) {
        Object value = this;
        for (String part : path.split("\\.")) {
            if (!(value instanceof PropertyReader)) {
                return null;
            }
            value = ((PropertyReader) value).get(part);
        }
        return value;
    }

    /**
     * A snapshot of the keys, so entries may be changed while iterating it.
     */
    public Set<String> keys() {
        return new LinkedHashSet<>(values.keySet());
    }

    public boolean hasProperty(String key) {
        return values.containsKey(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int getSize() {
        return values.size();
    }

    public Object put(String key, Object value) {
        return values.put(key, value);
    }

    public void putAll(PropertyReader other) {
        if (other != null) {
            values.putAll(other.values);
        }
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public JSONObject toJson() {
        return (JSONObject) toJsonValue(this);
    }

    private static Object toJsonValue(Object value) {
        try {
            if (value instanceof PropertyReader) {
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : ((PropertyReader) value).values.entrySet()) {
                    json.put(entry.getKey(), toJsonValue(entry.getValue()));
                }
                return json;
            }
            if (value instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection<?>) value) {
                    array.put(toJsonValue(item));
                }
                return array;
            }
            return value == null ? JSONObject.NULL : value;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PropertyReader && values.equals(((PropertyReader) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
