package com.google.engine.ui.graphics.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * Rounded corners for what a view draws next: draw clips the canvas to the bounds with the corners
 * rounded.
 */
public class CornerRadiusDrawable {
    private final float[] radii = new float[8];
    private final Path path = new Path();

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
    }

    public void draw(Canvas canvas, RectF bounds) {
        path.reset();
        path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }
}
