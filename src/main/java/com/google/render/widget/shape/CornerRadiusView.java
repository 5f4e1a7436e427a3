/*
 * Declares one call that sets the four corner radii, clockwise from the top left.
 */
package com.google.render.widget.shape;

/**
 * A view that clips or draws its own content with rounded corners.
 */
public interface CornerRadiusView {
  void setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft);
}
