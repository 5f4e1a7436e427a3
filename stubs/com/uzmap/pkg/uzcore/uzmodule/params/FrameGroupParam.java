/*
 * Stand-in for the host app runtime's parameters of a frame group: its own and those of its
 * frames.
 */
package com.uzmap.pkg.uzcore.uzmodule.params;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FrameGroupParam extends FrameParam {
    public final boolean scrollEnabled;
    public final int index;
    public final List<FrameParam> frames = new ArrayList<>();

    public FrameGroupParam(JSONObject json) {
        super(json);
        scrollEnabled = json.optBoolean("scrollEnabled", true);
        index = json.optInt("index");
        JSONArray list = json.optJSONArray("frames");
        for (int i = 0; list != null && i < list.length(); i++) {
            frames.add(new FrameParam(list.optJSONObject(i)));
        }
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        for (FrameParam frame : frames) {
            frame.setBaseUrl(baseUrl);
        }
    }

    @Override
    public void initMetrics(float density, int screenWidth, int screenHeight) {
        super.initMetrics(density, screenWidth, screenHeight);
        for (FrameParam frame : frames) {
            frame.initMetrics(density, screenWidth, screenHeight);
        }
    }
}
