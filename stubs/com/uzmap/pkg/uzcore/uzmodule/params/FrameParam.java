/*
 * Stand-in for the host app runtime's parameters of a frame, read from the JSON that the page
 * gives. Sizes are in dp until initMetrics gives the density.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.uzmap.pkg.support.contact.RequestHeader;
import com.uzmap.pkg.uzcore.config.AppConfig;
import com.uzmap.pkg.uzcore.external.JsonParams;

import org.json.JSONObject;

public class FrameParam extends JsonParams {
    public String name;
    public String url;
    public final String data;
    public final RequestHeader headers;
    public final boolean allowEdit;
    public final int overScrollMode;
    public final String pageParam;
    public final JSONObject progress;
    public final boolean bounces;
    public final JSONObject animation;
    public final boolean scaleEnabled;
    public final int softInputMode;
    private float density = 1;

    public FrameParam(JSONObject json) {
        super(json);
        name = json.optString("name", null);
        url = json.optString("url", null);
        data = json.optString("data", null);
        headers = new RequestHeader(json.optJSONObject("headers"));
        allowEdit = json.optBoolean("allowEdit");
        String mode = json.optString("overScrollMode");
        overScrollMode = "always".equals(mode) ? View.OVER_SCROLL_ALWAYS
            : "never".equals(mode) ? View.OVER_SCROLL_NEVER : View.OVER_SCROLL_IF_CONTENT_SCROLLS;
        pageParam = json.optString("pageParam", null);
        progress = json.optJSONObject("progress");
        bounces = json.optBoolean("bounces");
        animation = json.optJSONObject("animation");
        scaleEnabled = json.optBoolean("scaleEnabled");
        softInputMode = json.optInt("softInputMode");
    }

    /** A relative url is taken from the base url's folder. */
    public void setBaseUrl(String baseUrl) {
        if (url != null && baseUrl != null && Uri.parse(url).isRelative()) {
            url = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1) + url;
        }
    }

    public void initMetrics(float density, int screenWidth, int screenHeight) {
        this.density = density;
    }

    public boolean optAvm(boolean def) {
        return json.optBoolean("avm", def);
    }

    public boolean optHScrollBarEnabled(boolean def) {
        return json.optBoolean("hScrollBarEnabled", def);
    }

    public boolean optVScrollBarEnabled(boolean def) {
        return json.optBoolean("vScrollBarEnabled", def);
    }

    public String optRefreshHeader(String def) {
        return json.optString("customRefreshHeader", def);
    }

    public boolean hasAnimation() {
        return animation != null;
    }

    public boolean hasRect() {
        return json.optJSONObject("rect") != null;
    }

    /** rect {x, y, w, h} in dp; a missing width or height reaches the screen's edge. */
    public Rect getRect(AppConfig config) {
        JSONObject rect = json.optJSONObject("rect");
        int x = Math.round(rect.optInt("x") * density);
        int y = Math.round(rect.optInt("y") * density);
        int w = rect.has("w") ? Math.round(rect.optInt("w") * density) : config.getScreenWidth() - x;
        int h = rect.has("h") ? Math.round(rect.optInt("h") * density) : config.getScreenHeight() - y;
        return new Rect(x, y, x + w, y + h);
    }
}
