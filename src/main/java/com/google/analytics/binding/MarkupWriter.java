/*
 * Builds the binding markup that TemplateEngine.evaluate reads back. A MarkupBuilder collects
 * attribute name to data path pairs for one element. addElement stores that builder's JSON object
 * under the element's name in one outer JSON object, whose text toString returns.
 */
package com.google.analytics.binding;

import com.google.analytics.data.error.AttributeException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the bindings of a template as markup: one element per view id string, holding its
 * attribute name to data path pairs.
 */
public class MarkupWriter {
    private final JSONObject elements = new JSONObject();

    /**
     * Adding the same element name again replaces the earlier element. A JSON failure comes out as
     * an AttributeException with the same message.
     */
    public void addElement(String name, MarkupBuilder element) throws AttributeException {
        try {
            elements.put(name, element.attributes);
        } catch (JSONException e) {
            throw new AttributeException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return elements.toString();
    }

    /**
     * The attributes of one element.
     */
    public static class MarkupBuilder {
        private final JSONObject attributes = new JSONObject();

        /**
         * A second put with the same attribute name replaces the earlier path.
         */
        public void put(String name, String path) throws AttributeException {
            try {
                attributes.put(name, path);
            } catch (JSONException e) {
                throw new AttributeException(e.getMessage());
            }
        }
    }
}
