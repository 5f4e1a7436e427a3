/*
 * Stand-in for the script provider of the app runtime (com.deepe): it would give the runtime's
 * API script ($api.js); this stand-in app has none.
 */
package com.deepe.framework.script;

public class ScriptProvider {

    public static String getApiScript() {
        return null;
    }
}
