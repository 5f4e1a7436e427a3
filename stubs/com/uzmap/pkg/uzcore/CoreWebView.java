/*
 * Stand-in for the host app runtime's web view: a frame that shows a page in Android's WebView,
 * made when the first page loads. A native page view (BridgeWebView) loads its pages itself and
 * never makes one.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.uzmap.pkg.support.contact.RequestHeader;

public class CoreWebView extends FrameLayout {
    private WebView web;
    private boolean scaleEnabled;
    private String currentUrl;
    private String bridgeName;

    public CoreWebView(Context context) {
        super(context);
    }

    private WebView web() {
        if (web == null) {
            web = new WebView(getContext());
            web.getSettings().setJavaScriptEnabled(true);
            addView(web, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            setScaleEnabled(scaleEnabled);
        }
        return web;
    }

    public void initSettings() {
        setFocusableInTouchMode(true);
    }

    /** The host's editing, page parameter and keyboard mode: nothing in this stand-in reads them. */
    public void setAllowEdit(boolean allowEdit) {
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
        if (web != null) {
            web.getSettings().setSupportZoom(scaleEnabled);
            web.getSettings().setBuiltInZoomControls(scaleEnabled);
        }
    }

    public void setPageParam(String pageParam) {
    }

    public void setSoftInputMode(int softInputMode) {
    }

    public void loadUrl(String url, RequestHeader header) {
        web().loadUrl(url, header != null ? header : new RequestHeader(null));
        setCurrentUrl(url);
    }

    public void loadData(String url, String data) {
        web().loadDataWithBaseURL(url, data, "text/html", "utf-8", null);
        setCurrentUrl(url);
    }

    public void reload() {
        if (web != null) {
            web.reload();
        }
    }

    public void runScript(String script, ValueCallback callback) {
        web().evaluateJavascript(script, callback);
    }

    public void pause() {
        if (web != null) {
            web.onPause();
        }
    }

    public void resume() {
        if (web != null) {
            web.onResume();
        }
    }

    public void destroy() {
        if (web != null) {
            web.destroy();
        }
    }

    public int getContentHeight() {
        return web != null ? web.getContentHeight() : 0;
    }

    public void addJsModule(JsModule module, String bridgeName) {
        this.bridgeName = bridgeName;
        web().addJavascriptInterface(module, bridgeName);
    }

    public void removeJsModule(String bridgeName) {
        if (web != null) {
            web.removeJavascriptInterface(bridgeName);
        }
    }

    public String getBridgeName() {
        return bridgeName;
    }

    protected View findInterfaceView(String name) {
        return null;
    }

    public boolean isNative() {
        return false;
    }

    public void setRenderMode(int mode) {
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }
}
