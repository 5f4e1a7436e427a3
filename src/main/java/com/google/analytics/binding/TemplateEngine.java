/*
 * Connects templates to views and data through the ComponentContext. inflate turns component JSON
 * into a view tree, createBinding fetches a list's EventEmitter from the host's view tree, and
 * evaluate applies MarkupWriter markup to one data item. evaluate builds fresh PropertyReaders on
 * each call and keeps no state between calls, so one engine can serve every row.
 */
package com.google.analytics.binding;

import android.view.View;

import com.google.analytics.data.error.AttributeException;
import com.google.analytics.ui.ViewBuilder;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Evaluates MarkupWriter markup against one data item: each element's paths are read from the
 * data (an empty path binds the whole item), giving element name to attribute values.
 */
public class TemplateEngine {
    private final ComponentContext host;

    public TemplateEngine(ComponentContext host) {
        this.host = host;
    }

    /**
     * The view tree of a template: a component tree as JSON (type, id, attributes, children).
     */
    public <T> T inflate(String template, Class<T> type) {
        try {
            // The result is cast with Class.cast, so a root view of another type throws
            // ClassCastException rather than returning null.
            return type.cast(ViewBuilder.createViewTree(host, null, PropertyReader.fromJson(template)));
        } catch (AttributeException e) {
            // Only AttributeException is caught here. It is reported as an ErrorInfo through the
            // host's target listener, and the caller gets null.
            host.getTargetListener().addListener(ErrorInfo.of("bad template", e));
            return null;
        }
    }

    /**
     * The data source of a list's rows: the list's own emitter, through which the script runtime
     * keeps its templates and binds its rows.
     */
    public EventEmitter createBinding(View list) {
        // The emitter returned is whatever the view tree has recorded for this list view.
        return host.getViewTree().getInfoFor(list);
    }

    /**
     * Example: the markup {"title":{"text":"name","all":""}} gives a reader that maps title to a
     * reader holding text, with the value resolved from the path "name", and all, with the whole
     * data object. Malformed markup throws JSONException out of this method.
     */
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
                // An empty path binds the raw data object itself, not its PropertyReader wrapper.
                Object value = path.isEmpty() ? data : item.resolve(path);
                // A path that resolves to null leaves that attribute out rather than storing null.
                if (value != null) {
                    values.put(key, value);
                }
            }
            // Every element appears in the result, even when all of its paths missed and its
            // reader is empty.
            result.put(name, values);
        }
        return result;
    }
}
