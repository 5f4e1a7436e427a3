package com.google.a.i.a.scrollview;

/**
 * Scroll requests made while the scroll view is not attached to a window yet. They are applied once
 * the view is attached.
 */
public class PendingScroll {
    /**
     * Integer.MAX_VALUE marks "no pending position", so a request for exactly that value can never
     * be stored. null plays the same role for the scroll-into-view id.
     */
    int pendingTop = Integer.MAX_VALUE;
    int pendingLeft = Integer.MAX_VALUE;
    String pendingScrollIntoView = null;

    /** @param top The {@code scrollTop} position pending application.  {@code Integer#MAX_VALUE} to clear */
    public void setPendingTop(int top){
        this.pendingTop = top;
    }

    /** @param id The {@code scrollIntoView} id pending application.  {@code null} to clear */
    public void setPendingScrollIntoView(String id){
        this.pendingScrollIntoView = id;
    }

    /** Indicates whether no scroll request is pending */
    public boolean isIdle(){
        // Idle only when all three slots are cleared. ScrollContainer posts no work in that case.
        return !hasPendingTop() && !hasPendingLeft() && !hasPendingScrollIntoView();
    }

    /** @param left The {@code scrollLeft} position pending application.  {@code Integer#MAX_VALUE} to clear */
    public void setPendingLeft(int left){
        this.pendingLeft = left;
    }

    public boolean hasPendingTop(){
        return pendingTop != Integer.MAX_VALUE;
    }

    public boolean hasPendingLeft(){
        return pendingLeft != Integer.MAX_VALUE;
    }

    public boolean hasPendingScrollIntoView(){
        return pendingScrollIntoView != null;
    }
}
