package com.google.engine.ui.component.web;

import android.webkit.WebView;

import com.google.analytics.ui.BaseViewComponent;
import com.google.analytics.ui.ViewPropertyReader;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;

/**
 * web-view: a framework WebView with the common view surface and nothing of its own.
 */
public class WebViewManager extends BaseViewComponent<WebView> {
    private final ViewPropertyReader<WebView> handler;

    public WebViewManager(ComponentContext host) {
        super(host);
        handler = new ViewPropertyReader<>(host);
    }

    @Override
    public ViewPropertyReader<WebView> getHandler(Object view) {
        return handler;
    }

    @Override
    public String getType() {
        return "web-view";
    }

    @Override
    protected WebView createView(PropertyReader properties) {
        return new WebView(getContext());
    }
}
