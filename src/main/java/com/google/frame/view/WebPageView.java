/*
 * The contract a web page view implements so WebPagePropsMapper can push "frame" component
 * properties onto it. There is one setter per supported property, and the mapper calls each one
 * only when its value passes that property's check.
 */
package com.google.frame.view;

import com.google.view.host.base.ViewDescriptor;

public interface WebPageView {
    /**
     * WebPagePropsMapper passes the "headers" object here, "pageParam" to setOnPageError, and
     * "progress" to setOnPageEvent.
     */
    void setOnPageLoad(ViewDescriptor onPageLoad);

    void setName(String name);

    void setAvm(boolean avm);

    void setOnPageError(ViewDescriptor onPageError);

    /**
     * May receive null when the url property is missing or empty. Exceptions thrown here are
     * caught by the mapper.
     */
    void setUrl(String url);

    void setHistoryGestureEnabled(boolean historyGestureEnabled);

    void setOnPageEvent(ViewDescriptor onPageEvent);

    void setData(String data);

    void setBounces(boolean bounces);

    void setOverScrollMode(String overScrollMode);

    void setVScrollBarEnabled(boolean vScrollBarEnabled);

    void setCustomRefreshHeader(String header);

    void setHScrollBarEnabled(boolean bool);

    void setScaleEnabled(boolean bool);

    void setReload(boolean bool);

    void setAllowEdit(boolean bool);

}
