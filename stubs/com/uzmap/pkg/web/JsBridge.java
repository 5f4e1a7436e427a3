/*
 * Stand-in for the host app's script bridge module: the host answers its page's lookups and
 * console messages; this one answers none.
 */
package com.uzmap.pkg.web;

import android.webkit.ConsoleMessage;

import com.uzmap.pkg.uzcore.JsModule;

public class JsBridge extends JsModule {

    public Object ES(String name, String param) {
        return null;
    }

    public Object require(String name) {
        return null;
    }

    public Object A(int position) {
        return null;
    }

    public Object E(String id, String ret, String name) {
        return null;
    }

    public Object G(int id, String name) {
        return null;
    }

    public boolean onConsoleMessage(ConsoleMessage message) {
        return false;
    }
}
