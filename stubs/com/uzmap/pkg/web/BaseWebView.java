/*
 * Stand-in for the host app runtime's base of its page views: a web view made for a page frame.
 */
package com.uzmap.pkg.web;

import android.content.Context;

import com.uzmap.pkg.uzcore.CoreWebView;
import com.uzmap.pkg.uzcore.page.PageFrame;

public class BaseWebView extends CoreWebView {

    public BaseWebView(int kind, Context context, PageFrame frame) {
        super(context);
    }
}
