/*
 * Narrows View.OnTouchListener to the listener type the gesture component creates and releases.
 */
package com.google.a.i.a.gesture;

public interface GestureListener extends android.view.View.OnTouchListener {

}
