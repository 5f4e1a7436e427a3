/*
 * Stand-in for the host app runtime's request headers: the names and values of a JSON object.
 */
package com.uzmap.pkg.support.contact;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class RequestHeader extends HashMap<String, String> {

    public RequestHeader(JSONObject headers) {
        if (headers != null) {
            for (Iterator<String> keys = headers.keys(); keys.hasNext(); ) {
                String key = keys.next();
                put(key, headers.optString(key));
            }
        }
    }
}
