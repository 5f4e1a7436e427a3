package com.google.analytics.ui.events;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.deepe.common.util.SystemServices;
import com.google.engine.ComponentContext;
import com.google.analytics.binding.EventEmitter;
import com.google.analytics.ui.events.FocusAware.FocusState;
import com.google.engine.ui.widget.input.TextInputView;
import com.google.style.css.state.ViewStates;

/**
 * Turns focus changes and touches into focus and blur events keyed by emitter names. FocusAware
 * views that handle focus may keep it.
 */
public class FocusTracker extends DefaultTouchListener implements View.OnFocusChangeListener {

  private final ComponentContext tracker;
  private InputMethodManager inputMethodManager;

  private String focusedName;

  private View lastTouchedView;

  /**
   * Holds a boolean that tracks whether the focus is handed by the current focused view. Is
   * initiated by shouldHandleFocus based on information exposed by the view.
   */
  private Boolean focusHandled;

  /**
   * Holds the [name of] the last element a blur event was sent for.
   */
  private String lastFocusedName;

  public FocusTracker(ComponentContext tracker) {
    this.tracker = tracker;
    this.inputMethodManager = SystemServices.getInputMethodManager(tracker.getContext());
  }

  private void notifyFocusState(View view, FocusState state) {
    if (supportsFocusState(view)) {
      ((FocusAware) view).setFocusState(state);
    }
  }

  private void applyState(View widget, boolean add, int state) {
    ViewStates.apply(tracker, widget, add, state);
  }

  /**
   * Does nothing for names without an emitter. Order: view state, FocusState, emit, then
   * FocusState is reset to null.
   */
  private void dispatchFocusEvent(String viewId, boolean gainFocus) {
    EventEmitter eventEmitter = tracker.getViewTree().getInfo(viewId);

    boolean viewBound = eventEmitter != null;
    if (viewBound) {
      // Recording the blur lets onViewFocusLost skip a second blur for the same name.
      if (gainFocus == false) {
        // Track last blurred element
        lastFocusedName = viewId;
      } else if (viewId.equals(lastFocusedName)) {
        // Focused again, so its next blur is sent.
        lastFocusedName = null;
      }

      View view = tracker.getViewTree().get(viewId, View.class);
      applyState(view, gainFocus, android.R.attr.state_focused);
      notifyFocusState(view, gainFocus ? FocusState.GAINING : FocusState.LOOSING);

      EventPayload event = new EventPayload();
      event.putDetail("value", getViewText(view));

      eventEmitter.emit(gainFocus ? "focus" : "blur", event);

      notifyFocusState(view, null);
    }
  }

  private boolean shouldHandleFocus(String nextFocusedId) {
    View currentFocus = findFocusedView();

    // Cached until reset. It is only computed when the current view is FocusAware and focus moves
    // to a different name.
    if (focusHandled == null && supportsFocusState(currentFocus) && !nextFocusedId.equals(
        focusedName)) {
      focusHandled =
          currentFocus instanceof TextInputView && ((TextInputView) currentFocus).handlesFocus();
    }

    // A null value means not yet decided and counts as false.
    return focusHandled != null && focusHandled;
  }

  private View findFocusedView() {
    View currentFocus = null;
    if (focusedName != null) {
      currentFocus = tracker.getViewTree().get(focusedName, View.class);
    }
    return currentFocus;
  }

  private void handleFocusChange(View view) {
    EventEmitter eventEmitter = tracker.getViewTree().getInfoFor(view);

    boolean viewBound = eventEmitter != null;
    if (viewBound) {
      String nextFocusedId = eventEmitter.getId();

      boolean handleFocus = shouldHandleFocus(nextFocusedId);
      View currentFocus = findFocusedView();

      // A FocusAware view that does not keep focus loses it to a plain view. It is blurred, the
      // new view gets a focus event, then all focus and the keyboard are dropped.
      if (!handleFocus && supportsFocusState(currentFocus) && !supportsFocusState(view)) {
        // The focused view does not keep the focus and the new view
        // does not implement FocusAware - we lose focus
        switchFocus(nextFocusedId);
        clearFocus();
        return;
      }

      if (handleFocus && !supportsFocusState(view)) {
        // Currently focused view handles focus, and the new view does not handle focus
        return;
      }

      switchFocus(nextFocusedId);

      // The new name is now current, and the keep-focus decision is taken again on the next
      // change.
      focusedName = nextFocusedId;
      focusHandled = null;
    } else {
      // Views without an emitter reset tracking without sending a blur.
      focusedName = null;
      focusHandled = null;
    }
  }

  private void switchFocus(String nextFocusedId) {
    // The same name again sends nothing. With no previous focus, only a focus event is sent.
    if (focusedName != null && !focusedName.equals(nextFocusedId)) {
      dispatchFocusEvent(focusedName, false);
    } else if (focusedName != null) {
      return;
    }
    dispatchFocusEvent(nextFocusedId, true);
  }

  /**
   * Lost focus - clear focuses and hide software keyboards.
   */
  private void clearFocus() {
    focusedName = null;
    focusHandled = null;

    // Request focus on host element
    tracker.getContainer().requestFocus();

    // Hide keyboard
    inputMethodManager.hideSoftInputFromWindow(tracker.getContainer().getWindowToken(), 0);
  }

  private boolean supportsFocusState(View view) {
    return view instanceof FocusAware;
  }

  private String getViewText(View view) {
    if (view instanceof TextView) {
      return ((TextView) view).getText().toString();
    }
    return "";
  }

  /**
   * Fire a blur event for a focused view and clear the focus.
   */
  public void onViewFocusLost(View view) {
    // Only a view that still holds focus gets a blur.
    boolean focused = view.hasFocus();
    if (!focused) {
      return;
    }

    EventEmitter eventEmitter = tracker.getViewTree().getInfoFor(view);
    boolean viewBound = eventEmitter != null;
    // Skipped when a blur was already sent for this name.
    if (viewBound && !eventEmitter.getId().equals(lastFocusedName)) {
      dispatchFocusEvent(eventEmitter.getId(), false);
      clearFocus();
    }
  }

  @Override
  public void onFocusChange(View view, boolean focused) {
    // Focus loss is ignored here. Blur comes from handleFocusChange or onViewFocusLost.
    if (focused) {
      handleFocusChange(view);
    }
  }

  @Override public boolean onTouch(View view, MotionEvent event) {
    int action = event.getAction();
    // Moves are ignored entirely, including the focus check below.
    if (action == MotionEvent.ACTION_MOVE) {
      return false;
    }

    if (action == MotionEvent.ACTION_DOWN) {
      // focus handling is evaluated again on the next focus change
      focusHandled = null;
      applyState(view, true, android.R.attr.state_pressed);
    }

    if (action == MotionEvent.ACTION_UP) {
      applyState(view, false, android.R.attr.state_pressed);
    }

    // A touch on a different view counts as a focus change even if Android focus does not move.
    if (lastTouchedView != view) {
      handleFocusChange(view);
    }
    lastTouchedView = view;

    // Never consumes the touch.
    return false;
  }
}
