/*
 * Stand-in for the host app runtime's script module, which a web view exposes to its page.
 */
package com.uzmap.pkg.uzcore;

public class JsModule {
}
