/*
 * Subclasses RecyclerView without adding behaviour, giving the list's scrolling view its own type.
 */
package com.google.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * The recycler view that a ListView holds: the rows scroll in it.
 */
public class InnerRecyclerView extends RecyclerView {

    public InnerRecyclerView(Context context) {
        super(context);
    }
}
