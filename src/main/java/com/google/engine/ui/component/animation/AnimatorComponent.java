package com.google.engine.ui.component.animation;

import com.google.engine.ComponentContext;
import com.google.widget.container.ContainerViewBinder;

/**
 * animator: Android has no framework view for an animated view, so it is a plain container.
 */
public class AnimatorComponent extends ContainerViewBinder {

    public AnimatorComponent(ComponentContext host) {
        super(host);
    }

    @Override
    public String getType() {
        return "animator";
    }
}
