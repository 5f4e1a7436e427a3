/*
 * Stand-in for the host app runtime's JSON parameters: a JSONObject whose puts do not throw.
 */
package com.uzmap.pkg.uzcore.external;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    protected final JSONObject json;

    public JsonParams() {
        this(new JSONObject());
    }

    public JsonParams(JSONObject json) {
        this.json = json;
    }

    public void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public JSONObject toJson() {
        return json;
    }
}
