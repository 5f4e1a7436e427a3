/*
 * Stand-in for the host app runtime's page container: it holds the web view; progress bars and
 * pull bounce are the host's and are not drawn here. A page with an enter animation shows once
 * laid out.
 */
package com.uzmap.pkg.uzcore.page;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uzmap.pkg.uzcore.CoreWebView;

import org.json.JSONObject;

public class PageContainer extends FrameLayout {

    public PageContainer(Context context, CoreWebView webView) {
        super(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setProgress(JSONObject progress) {
    }

    public void setBounces(boolean bounces) {
    }

    public void setEnterAnimation(JSONObject animation) {
        post(() -> setVisibility(View.VISIBLE));
    }
}
