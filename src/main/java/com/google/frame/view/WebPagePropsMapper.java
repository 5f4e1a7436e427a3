/*
 * Maps "frame" component properties onto a WebPageView. onAttach visits every key in the property
 * set and hands each to applyProperty. applyProperty routes a known key to its apply method, which
 * re-reads the value, checks it and calls the matching setter. A URL without a scheme is resolved
 * through the host's resource cache before it is set. Keys the switch does not list are ignored,
 * and getValue goes straight to the base reader.
 */
package com.google.frame.view;

import android.net.Uri;
import android.view.View;

import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.ViewPropertyReader;

import java.util.Iterator;

public class WebPagePropsMapper<T extends View> extends ViewPropertyReader<T> {
    public WebPagePropsMapper(ComponentContext context) {
        super(context);
    }

    private void applyName(WebPageView webPageView, PropertyReader props) {
        webPageView.setName(props.getString("name"));
    }

    /**
     * A missing or empty url becomes null and is still passed to setUrl. A non-empty one is
     * resolved first.
     */
    private void applyUrl(WebPageView webPageView, PropertyReader props) {
        String url = props.getString("url");
        if ((url != null) && (!url.equals("")))
            url = resolveUrl(url);
        else
            url = null;
        // An exception thrown by the view's setUrl is printed and swallowed. This lets onAttach
        // carry on with the remaining properties.
        try {
            webPageView.setUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only relative URIs go to the resource cache. For example, "pages/home.html" is resolved
     * there, while a string with a scheme such as "file:" is returned unchanged.
     */
    private String resolveUrl(String path) {
        if (Uri.parse(path).isRelative())
            return getHost().getResourceCache().resolve(path);
        return path;
    }

    /**
     * A null or empty data string is skipped, so existing content is not cleared.
     */
    private void applyData(WebPageView webPageView, PropertyReader props) {
        String str = props.getString("data");
        if (StringUtil.isEmpty(str))
            return;
        webPageView.setData(str);
    }

    /**
     * A non-empty "headers" object is passed to setOnPageLoad. An empty or missing one is skipped.
     */
    private void applyHeaders(WebPageView webPageView, PropertyReader props) {
        PropertyReader headers = props.getObject("headers");
        if ((headers != null) && (!headers.isEmpty()))
            webPageView.setOnPageLoad(headers);
    }

    private void applyAvm(WebPageView webPageView, PropertyReader props) {
        Boolean avm = props.getBoolean("avm");
        if (avm != null)
            webPageView.setAvm(avm.booleanValue());
    }

    /**
     * A non-empty "pageParam" object is passed to setOnPageError. An empty or missing one is
     * skipped.
     */
    private void applyPageParam(WebPageView webPageView, PropertyReader props) {
        PropertyReader pageParam = props.getObject("pageParam");
        if ((pageParam != null) && (!pageParam.isEmpty()))
            webPageView.setOnPageError(pageParam);
    }

    private void applyHistoryGestureEnabled(WebPageView webPageView, PropertyReader props) {
        Boolean historyGestureEnabled = props.getBoolean("historyGestureEnabled");
        if (historyGestureEnabled != null) {
            webPageView.setHistoryGestureEnabled(historyGestureEnabled.booleanValue());
        }
    }

    private void applyBounces(WebPageView webPageView, PropertyReader props) {
        Boolean bounces = props.getBoolean("bounces");
        if (bounces != null)
            webPageView.setBounces(bounces.booleanValue());
    }

    private void applyVScrollBarEnabled(WebPageView webPageView, PropertyReader props) {
        Boolean vScrollBarEnabled = props.getBoolean("vScrollBarEnabled");
        if (vScrollBarEnabled != null)
            webPageView.setVScrollBarEnabled(vScrollBarEnabled.booleanValue());
    }

    private void applyHScrollBarEnabled(WebPageView webPageView, PropertyReader props) {
        Boolean scrollBarEnabled = props.getBoolean("hScrollBarEnabled");
        if (scrollBarEnabled != null)
            webPageView.setHScrollBarEnabled(scrollBarEnabled.booleanValue());
    }

    private void applyScaleEnabled(WebPageView webPageView, PropertyReader props) {
        Boolean scaleEnabled = props.getBoolean("scaleEnabled");
        if (scaleEnabled != null)
            webPageView.setScaleEnabled(scaleEnabled.booleanValue());
    }

    /**
     * Unlike headers and pageParam, an empty "progress" object is still forwarded. Only a missing
     * one is skipped.
     */
    private void applyProgress(WebPageView webPageView, PropertyReader props) {
        PropertyReader progress = props.getObject("progress");
        if (progress != null)
            webPageView.setOnPageEvent(progress);
    }

    private void applyReload(WebPageView webPageView, PropertyReader props) {
        Boolean reload = props.getBoolean("reload");
        if (reload != null)
            webPageView.setReload(reload.booleanValue());
    }

    private void applyAllowEdit(WebPageView webPageView, PropertyReader props) {
        Boolean allowEdit = props.getBoolean("allowEdit");
        if (allowEdit != null) {
            webPageView.setAllowEdit(allowEdit.booleanValue());
        }
    }

    /**
     * Skipped when empty. The string is passed as is, with no check of its value.
     */
    private void applyOverScrollMode(WebPageView webPageView, PropertyReader props) {
        String str = props.getString("overScrollMode");
        if (StringUtil.isEmpty(str))
            return;
        webPageView.setOverScrollMode(str);
    }

    /**
     * Skipped when empty. The string is forwarded unchanged.
     */
    private void applyCustomRefreshHeader(WebPageView webPageView, PropertyReader props) {
        String str = props.getString("customRefreshHeader");
        if (StringUtil.isEmpty(str))
            return;
        webPageView.setCustomRefreshHeader(str);
    }

    /**
     * The switch has no cases, so all reads come from the base reader.
     */
    @Override
    public Object getValue(T view, String name) {
        switch (name.hashCode()) {
        }
        return super.getValue(view, name);
    }

    /**
     * Properties are applied in key order. If a set holds both "url" and "data", whichever key
     * comes later is set last on the view.
     */
    @Override
    public void onAttach(T view, PropertyReader props) {
        Iterator iterator = props.keys().iterator();
        while (iterator.hasNext()) {
            String property = (String) iterator.next();
            applyProperty(property, props, (WebPageView) view);
        }
    }

    /**
     * Protected, so a subclass can override it to add keys or change routing. Keys not listed do
     * nothing.
     */
    protected void applyProperty(String property, PropertyReader props, WebPageView webPageView) {
        switch (property) {
            case "vScrollBarEnabled":
                applyVScrollBarEnabled(webPageView, props);
                break;
            case "customRefreshHeader":
                applyCustomRefreshHeader(webPageView, props);
                break;
            case "overScrollMode":
                applyOverScrollMode(webPageView, props);
                break;
            case "progress":
                applyProgress(webPageView, props);
                break;
            case "reload":
                applyReload(webPageView, props);
                break;
            case "historyGestureEnabled":
                applyHistoryGestureEnabled(webPageView, props);
                break;
            case "avm":
                applyAvm(webPageView, props);
                break;
            case "url":
                applyUrl(webPageView, props);
                break;
            case "data":
                applyData(webPageView, props);
                break;
            case "name":
                applyName(webPageView, props);
                break;
            case "bounces":
                applyBounces(webPageView, props);
                break;
            case "allowEdit":
                applyAllowEdit(webPageView, props);
                break;
            case "hScrollBarEnabled":
                applyHScrollBarEnabled(webPageView, props);
                break;
            case "scaleEnabled":
                applyScaleEnabled(webPageView, props);
                break;
            case "headers":
                applyHeaders(webPageView, props);
                break;
            case "pageParam":
                applyPageParam(webPageView, props);
                break;
        }
    }
}
