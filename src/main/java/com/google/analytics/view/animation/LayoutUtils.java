/*
 * Keeps one transition record per view in a weak map and animates the style changes that record
 * covers. Style code calls beforePropertyChange or prepareTransform before it sets new values;
 * these capture the old values. animateFrom then posts a task that runs after the setter has
 * finished and reads the new values as end points. Nothing animates until setDuration gives a
 * positive duration and addProperty names the property or "all". Views without a record, which
 * only forView with create true makes, are never animated.
 */
package com.google.analytics.view.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The CSS transition of one view: which properties animate, for how long, after what delay and
 * with which timing function. A change of a covered property is animated from the value the view
 * had before it.
 */
public class LayoutUtils {
    /**
     * Weak keys let a view and its record be collected without an explicit remove.
     */
    private static final Map<View, LayoutUtils> TRANSITIONS = new WeakHashMap<>();
    /**
     * The order matches the seven values prepareTransform captures; element i of both arrays
     * describes the same property.
     */
    @SuppressWarnings("unchecked")
    private static final Property<View, Float>[] TRANSFORM = new Property[] {View.TRANSLATION_X,
        View.TRANSLATION_Y, View.ROTATION, View.ROTATION_X, View.ROTATION_Y, View.SCALE_X, View.SCALE_Y};

    private final View view;
    private final Set<String> properties = new HashSet<>();
    /**
     * Zero by default, and covers requires a value above zero, so a record without a duration
     * animates nothing.
     */
    private long duration;
    private long delay;
    /**
     * Starts as accelerate then decelerate, the same as "ease", until setTimingFunction picks
     * another.
     */
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private LayoutUtils(View view) {
        this.view = view;
    }

    /**
     * The view's transition, made when create is true and it has none.
     */
    public static LayoutUtils forView(View view, boolean create) {
        // With create false this is only a lookup, returning null for a view that has no record.
        LayoutUtils transition = TRANSITIONS.get(view);
        if (transition == null && create) {
            transition = new LayoutUtils(view);
            TRANSITIONS.put(view, transition);
        }
        return transition;
    }

    /**
     * Called before "opacity" or "visibility" is set on the view.
     */
    public static void beforePropertyChange(View view, String property) {
        LayoutUtils transition = forView(view, false);
        if (transition == null || !transition.covers(property)) {
            return;
        }
        // Any covered property other than "opacity" takes the visibility branch below.
        if ("opacity".equals(property)) {
            // The current alpha is read now, before the new opacity is set, so it becomes the
            // animation's start.
            transition.animateFrom(new Property[] {View.ALPHA}, new float[] {view.getAlpha()});
        } else {
            // Visibility changes at once; a view that becomes visible fades in.
            transition.animateFrom(new Property[] {View.ALPHA}, new float[] {0});
        }
    }

    /**
     * Called before the transform properties are set on the view.
     */
    public static void prepareTransform(View view) {
        LayoutUtils transition = forView(view, false);
        if (transition == null || !transition.covers("transform")) {
            return;
        }
        // Captured in TRANSFORM order, before the new transform is applied.
        transition.animateFrom(TRANSFORM, new float[] {view.getTranslationX(), view.getTranslationY(),
            view.getRotation(), view.getRotationX(), view.getRotationY(), view.getScaleX(), view.getScaleY()});
    }

    /**
     * Size and position changes take effect at the next layout pass; they are not animated.
     */
    public static void onRequestLayout(View view) {
    }

    private boolean covers(String property) {
        // "all" covers every property. Names are matched exactly, so "Opacity" is not covered by
        // "opacity".
        return duration > 0 && (properties.contains(property) || properties.contains("all"));
    }

    /**
     * Once the new values are set, the view goes back to the old ones and animates to the new.
     */
    private void animateFrom(final Property<View, Float>[] properties, final float[] from) {
        // Posting defers the work to the view's message queue, after the calling code has set the
        // new values, so properties[i].get(view) reads each new value as the end point. duration,
        // delay and interpolator are read when the task runs, not when the old values were
        // captured.
        view.post(new Runnable() {
            @Override
            public void run() {
                List<Animator> animators = new ArrayList<>();
                for (int i = 0; i < properties.length; i++) {
                    // One animator per property; from[i] must line up with properties[i]. They all
                    // run together with the same duration, delay and interpolator.
                    animators.add(ObjectAnimator.ofFloat(view, properties[i], from[i], properties[i].get(view)));
                }
                AnimatorSet set = new AnimatorSet();
                set.playTogether(animators);
                set.setDuration(duration);
                set.setStartDelay(delay);
                set.setInterpolator(interpolator);
                set.start();
            }
        });
    }

    /**
     * Property names such as "opacity", "visibility", "transform" or "all"; nothing removes a name
     * once added.
     */
    public void addProperty(String property) {
        properties.add(property);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * ease, ease-in, ease-out, ease-in-out and linear; others keep the current function.
     */
    public void setTimingFunction(String name) {
        // Names must match exactly, in lower case. "ease" and "ease-in-out" share one
        // interpolator, and names such as cubic-bezier(...) leave the current one in place.
        switch (name) {
            case "linear":
                interpolator = new LinearInterpolator();
                break;
            case "ease-in":
                interpolator = new AccelerateInterpolator();
                break;
            case "ease-out":
                interpolator = new DecelerateInterpolator();
                break;
            case "ease":
            case "ease-in-out":
                interpolator = new AccelerateDecelerateInterpolator();
                break;
        }
    }
}
