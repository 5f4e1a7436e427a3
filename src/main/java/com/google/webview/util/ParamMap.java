/*
 * A String-keyed map of arbitrary values that iterates in insertion order.
 */
package com.google.webview.util;

import java.util.LinkedHashMap;

public class ParamMap extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 2308983660112569985L;

}
