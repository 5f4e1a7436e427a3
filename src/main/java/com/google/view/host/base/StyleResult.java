/*
 * Marks style results from a host as WebPageView instances.
 */
package com.google.view.host.base;

import com.google.frame.view.WebPageView;

public interface StyleResult extends WebPageView {

}
