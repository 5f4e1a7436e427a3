package com.google.shape.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.SparseArray;

/**
 * A {@link StateListDrawable} that can rebuild its state -> drawable mapping with one drawable
 * replaced.
 */
public class MutableStateListDrawable extends StateListDrawable {
  // Last drawable added for each state value.
  private SparseArray<Drawable> stateDrawables = new SparseArray<>();

  public MutableStateListDrawable() {
    super();
  }

  /**
   * Copies the states into a new drawable, replacing the drawable of one state.
   *
   * @param replaceState the state whose drawable is replaced.
   * @param withDrawable the new drawable.
   * @return a new MutableStateListDrawable with the updated state -> drawable mapping.
   */
  public MutableStateListDrawable replaceStateDrawable(int replaceState, Drawable withDrawable) {
    SparseArray<Drawable> states = this.stateDrawables;
    int stateCount = states.size();
    MutableStateListDrawable mutableStateListDrawable = new MutableStateListDrawable();
    // Copy each state, using the new drawable for the replaced one.
    for (int i = 0; i < stateCount; ++i) {
      // SparseArray yields keys in ascending order, so the copy adds states sorted by value rather
      // than in their original order.
      int state = states.keyAt(i);
      Drawable drawable = states.valueAt(i);
      int[] stateSet = new int[0];
      if (state == replaceState) {
        drawable = withDrawable;
      }
      // -1 becomes an empty set, which matches any state.
      if (state != -1) {
        stateSet = new int[]{ state };
      }
      mutableStateListDrawable.addState(stateSet, drawable);
    }
    return mutableStateListDrawable;
  }

  @Override
  public void addState(int[] stateSet, Drawable drawable) {
    super.addState(stateSet, drawable);
    // Null or empty sets still reach the super list but are not recorded here, so
    // replaceStateDrawable never copies them.
    if (stateSet == null || stateSet.length == 0) {
      return;
    }
    // Every state of the set maps to this drawable.
    for (int state : stateSet) {
      stateDrawables.put(state, drawable);
    }
  }

  @Override
  public Drawable getStateDrawable(int stateIndex) {
    // Null for a state that was never added.
    return stateDrawables.get(stateIndex);
  }
}
