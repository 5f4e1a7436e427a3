/*
 * A single method, getType, tells which edge an edge view belongs to.
 */
package com.google.framework.ui.widget.refresh;

/**
 * A view that a RefreshContainer shows beyond an edge of its content: type 0 is the refresh
 * header at the start, any other type the footer at the end.
 */
public interface RefreshChild {
    int getType();
}
