/*
 * Stand-in for the scrollable view interface of the missing utility library (com.deepe): the host
 * app asks its scrolling views to go back to the top (a tap on the status bar).
 */
package com.deepe.core.ui;

public interface ScrollableView {
    /** True when the view scrolled back to its top. */
    boolean handleBackToTop();
}
