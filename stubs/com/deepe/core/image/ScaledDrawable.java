/*
 * Stand-in for the scaled drawable of the missing utility library (com.deepe): a drawable that
 * stretches itself over its bounds, such as a nine-patch. The stand-in loader makes none.
 */
package com.deepe.core.image;

import android.graphics.drawable.Drawable;

public abstract class ScaledDrawable extends Drawable {
}
