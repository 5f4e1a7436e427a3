/*
 * An unchecked exception carrying only a message, so throwing it needs no throws clause.
 */
package com.google.webview.util;

public class BridgeException extends RuntimeException {
    private static final long serialVersionUID = 7535565863754392152L;

    public BridgeException(String message) {
        super(message);
    }
}
