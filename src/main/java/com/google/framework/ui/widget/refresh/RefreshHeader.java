/*
 * Declares the calls a pull-to-refresh header receives as the pull moves: how far it is pulled,
 * whether a release would refresh, reveal, refreshing, back to rest, and its colour.
 */
package com.google.framework.ui.widget.refresh;

/**
 * The refresh header, told how far it is pulled and in which state the pull is.
 */
public interface RefreshHeader extends RefreshChild {
    /** Back at rest, hidden. */
    void onIdle();

    /** 0 while the pull is short of the threshold, 1 once a release would refresh. */
    void onStateChanged(int state);

    /** How far the header is pulled out, in pixels. */
    void onOffset(int offset);

    void onRefreshing();

    /** The header starts to come out. */
    void onReveal();

    void setHeaderColor(int color);
}
