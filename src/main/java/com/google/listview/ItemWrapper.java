/*
 * Holds nothing but a final view reference, set once at construction.
 */
package com.google.listview;

import android.view.View;

/**
 * A header or footer view held at its slot in the adapter.
 */
public class ItemWrapper {
    public final View view;

    public ItemWrapper(View view) {
        this.view = view;
    }
}
