/*
 * Keeps the state styles of each view and applies them as states change. applyStateStyle stores a
 * style by slot. apply marks a slot active or inactive and, only when that really changes, applies
 * the style or undoes it. The map holds views weakly, so a view's record goes when the view is
 * collected.
 */
package com.google.style.css.state;

import android.util.SparseArray;
import android.view.View;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.style.layout.ViewAttributeApplier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The state styles of each view (:active, :focus, :checked, :disabled), kept by state id. A view
 * entering a state gets its style; leaving it gets its base style back, then the styles of the
 * states it is still in. A state and its negation (-id) share one slot.
 */
public class ViewStates {
    private static final Map<View, ViewStates> STATES = new WeakHashMap<>();
    /**
     * Fallbacks for keys that a state style set but the base style lacks.
     */
    private static final Map<String, String> INITIAL = new HashMap<>();

    static {
        INITIAL.put("opacity", "1");
        INITIAL.put("backgroundColor", "transparent");
        INITIAL.put("transform", "translate(0, 0) rotate(0) scale(1)");
    }

    private final SparseArray<PropertyReader> styles = new SparseArray<>();
    /**
     * The slots the view is in now; a slot is added here even when it has no style.
     */
    private final Set<Integer> active = new HashSet<>();

    private static ViewStates of(View view) {
        ViewStates states = STATES.get(view);
        if (states == null) {
            states = new ViewStates();
            STATES.put(view, states);
        }
        return states;
    }

    public static void applyStateStyle(View view, int state, PropertyReader style) {
        of(view).styles.put(Math.abs(state), style);
    }

    public static void apply(ComponentContext context, View view, boolean add, int state) {
        ViewStates states = of(view);
        int slot = Math.abs(state);
        PropertyReader style = states.styles.get(slot);
        // changed is false when the slot was already active (on add) or already inactive (on
        // remove), so a repeated call does nothing.
        boolean changed = add ? states.active.add(slot) : states.active.remove(slot);
        if (style == null || !changed) {
            return;
        }
        ViewAttributeApplier applier = new ViewAttributeApplier(context);
        if (add) {
            applier.apply(view, new PropertyReader(style));
            return;
        }
        // The keys the left state set go back to the base value, or to their initial value.
        PropertyReader base = states.styles.get(0);
        PropertyReader restore = style.createEmpty();
        for (String key : style.keys()) {
            // Say the base has opacity 0.5 and an :active style sets opacity and transform.
            // Leaving active gives opacity 0.5, and transform gets its INITIAL value. A key found
            // in neither map is put as null.
            Object value = base != null ? base.get(key) : null;
            restore.put(key, value != null ? value : INITIAL.get(key));
        }
        applier.apply(view, restore);
        // The states still active are applied again over the restored values, because restoring
        // may have undone keys they set. They run in HashSet order, which is not defined.
        for (Integer other : states.active) {
            if (states.styles.get(other) != null) {
                applier.apply(view, new PropertyReader(states.styles.get(other)));
            }
        }
    }
}
