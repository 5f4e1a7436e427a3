package com.google.analytics.binding;

import com.google.engine.PropertyReader;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Evaluates MarkupWriter markup against one data item: each element's paths are read from the
 * data (an empty path binds the whole item), giving element name to attribute values.
 */
public class TemplateEngine {

    public Object evaluate(String markup, Object data, int pos) throws Exception {
        PropertyReader item = PropertyReader.of(data);
        PropertyReader result = new PropertyReader();
        JSONObject elements = new JSONObject(markup);
        for (Iterator<String> names = elements.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject attributes = elements.getJSONObject(name);
            PropertyReader values = new PropertyReader();
            for (Iterator<String> keys = attributes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String path = attributes.getString(key);
                Object value = path.isEmpty() ? data : item.resolve(path);
                if (value != null) {
                    values.put(key, value);
                }
            }
            result.put(name, values);
        }
        return result;
    }
}
