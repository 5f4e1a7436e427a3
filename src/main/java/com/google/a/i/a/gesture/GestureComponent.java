/*
 * Provides the "gesture" operator: create returns a new listener from createListener, which
 * ignores its tag and attributes, and release hands that object to setTouchListener. The
 * listener's onTouch returns false, so the view's own touch handling still receives every event.
 */
package com.google.a.i.a.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.registry.AbstractOperator;

public class GestureComponent extends AbstractOperator {

    ComponentContext host;

    @Override
    public String getType() {
        return "gesture";
    }

    public void setTouchListener(GestureListener listener) {

    }

    @Override
    public Object create(String tag, PropertyReader attr) {
        return createListener(tag, attr);
    }

    public GestureListener createListener(String tag, PropertyReader attrs) {
        return new GestureListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        };
    }

    @Override
    public void release(Object component) {
        // Anything other than a GestureListener fails this cast with ClassCastException.
        setTouchListener((GestureListener) component);
    }

    public GestureComponent(ComponentContext host){
        this.host = host;
    }
}
