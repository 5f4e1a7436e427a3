/*
 * Stand-in for the host app runtime's view factory: a page runs through this engine (a native
 * page view) when avm is on, else in a plain web view.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzcore.page.PageContainer;
import com.uzmap.pkg.uzcore.page.PageFrame;
import com.uzmap.pkg.web.BridgeWebView;

public class ViewFactory {

    public static CoreWebView createWebView(Context context, PageFrame frame, int kind, String name, boolean avm) {
        return avm ? new BridgeWebView(kind, context, frame) : new CoreWebView(context);
    }

    public static PageContainer createContainer(Context context, CoreWebView webView, String refreshHeader) {
        return new PageContainer(context, webView);
    }
}
