/*
 * Keeps LinearLayoutManager's default vertical orientation and adds no behaviour of its own.
 */
package com.google.listview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Lays the rows of a list out one below the other.
 */
public class ListLayoutManager extends LinearLayoutManager {

    public ListLayoutManager(Context context) {
        super(context);
    }
}
