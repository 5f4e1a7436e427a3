/*
 * A do-nothing WebPageView that is also a plain FrameLayout. FrameManager.createView returns it
 * when the host cannot adapt the properties into a real web page view. Every property
 * WebPagePropsMapper applies is accepted and ignored, so attaching any property set has no visible
 * effect and raises no error.
 */
package com.google.frame.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.view.host.base.ViewDescriptor;

public class EmptyWebPage extends FrameLayout implements WebPageView {
    public EmptyWebPage(Context context) {
        super(context);
    }

    @Override
    public void setOnPageLoad(ViewDescriptor arg) {
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setAvm(boolean avm) {

    }

    @Override
    public void setOnPageError(ViewDescriptor arg) {

    }

    /**
     * WebPagePropsMapper.applyUrl passes null here when the url property is missing or empty. Like
     * every setter in this class, the value is ignored.
     */
    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setHistoryGestureEnabled(boolean enabled) {

    }

    @Override
    public void setOnPageEvent(ViewDescriptor arg) {

    }

    @Override
    public void setData(String data) {

    }

    @Override
    public void setBounces(boolean arg) {

    }

    @Override
    public void setOverScrollMode(String arg) {

    }

    @Override
    public void setVScrollBarEnabled(boolean arg) {

    }

    @Override
    public void setCustomRefreshHeader(String arg) {

    }

    @Override
    public void setHScrollBarEnabled(boolean arg) {

    }

    @Override
    public void setScaleEnabled(boolean arg) {

    }

    @Override
    public void setReload(boolean arg) {

    }

    @Override
    public void setAllowEdit(boolean arg) {

    }
}
