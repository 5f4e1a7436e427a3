/*
 * An ArrayList created with a given initial capacity. The stored capacity does not limit growth,
 * since add is not overridden and set only delegates.
 */
package com.google.webview.util;

import java.util.ArrayList;

public class SizedList<E> extends ArrayList<E> {
    private static final long serialVersionUID = -4875966391966759866L;
    private int capacity;

    public SizedList(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public E set(int index, E item) {
        E previous = super.set(index, item);
        return previous;
    }

}
