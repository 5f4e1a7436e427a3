/*
 * Contract through which ScrollContainer drives its one-axis scroll view; on each axis change the
 * container builds a new widget and carries the old one's scroll-bar setting and listener over to
 * it.
 */
package com.google.a.i.a.scrollview;

/**
 * Scroll view that backs a {@link ScrollContainer} along one axis.
 */
interface ScrollWidget {

    void setPagingEnabled(boolean enabled);

    int getScrollOffset();

    void setOverScrollMode(int mode);

    int getContentExtent();

    void setTouchEnabled(boolean enabled);

    void scrollTo(int x, int y);

    void setContentView(ScrollContent v);

    void animateScrollTo(int x, int y);

    boolean isScrollBarEnabled();

    void setScrollListener(ScrollEvents scrollListener);

    /**
     * Takes a focus direction; the horizontal widget turns down into its right end and up into its
     * left end.
     */
    void scrollToEdge(int edge);

    boolean canScrollTo(int direction);

    void setSmoothScrollingEnabled(boolean enabled);

    void setEdgeColor(int color);

    void setScrollBarEnabled(boolean enabled);
}
