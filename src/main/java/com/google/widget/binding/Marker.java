/*
 * Declares an empty interface that adds no methods to its implementers.
 */
package com.google.widget.binding;

public interface Marker {
}
