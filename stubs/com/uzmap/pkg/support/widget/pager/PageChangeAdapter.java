/*
 * Stand-in for the host app runtime's page change listener of its pager.
 */
package com.uzmap.pkg.support.widget.pager;

public abstract class PageChangeAdapter {

    public void onPageSelected(int position) {
    }
}
