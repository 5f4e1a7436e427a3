package com.google.listview;

/**
 * Marks a row view that stays at the top while its section scrolls.
 */
public interface StickyHeaderView {
}
