package com.google.a.i.a.radio;

import android.content.Context;
import android.support.v4.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.google.webview.util.ViewVisitor;
import com.google.webview.util.ViewVisitor.TypedViewVisitor;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.KeyValue;
import com.google.widget.binding.Renderable;
import com.google.widget.container.ContainerView;

import java.util.ArrayList;

/**
 * Container view for radio group. Support nested-group.
 */
public class RadioGroupView extends ContainerView implements Renderable {

  /**
   * Every button registered through addView, whether a direct child or nested; reset() unchecks
   * all of them.
   */
  private ArrayList<RadioButton> radioButtons;

  /**
   * Id of the checked button, or View.NO_ID when there is none. It may name a nested button, since
   * lookups use findViewById.
   */
  private int checkedId = View.NO_ID;
  /**
   * Set while the group itself changes a check state, so CheckListener does not react to those
   * changes.
   */
  private boolean ignoreChange = false;

  private CheckListener checkListener;
  private HierarchyListener hierarchyListener;
  private OnSelectionChangeListener selectionListener;

  /**
   * <p>Interface definition for a callback to be invoked when the checked
   * radio button changed in this group.</p>
   */
  public interface OnSelectionChangeListener {
    /**
     * <p>Called when the selection of a radio button changes.</p>
     * @param group radio group who's selection is changed
     * @param button the newly checked radio button
     */
    public void onSelectionChanged(RadioGroupView group, CompoundButton button);
  }

  public RadioGroupView(Context context) {
    super(context);
    initialize();
  }

  @Override
  public int getControlType() {
    return 6;
  }

  /**
   * Register a callback to be invoked when the checked radio button
   * changes in this group.
   *
   * @param listener the callback to call on checked state change
   */
  public void setSelectionListener(OnSelectionChangeListener listener) {
    selectionListener = listener;
  }

  /**
   * Registers radio buttons added directly or nested in an added group.
   */
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child instanceof RadioButton) {
      // Registration runs before super.addView. Binding, which attaches the listener and may
      // generate an id, happens afterwards in HierarchyListener.onChildViewAdded, and for a
      // checked button already in registration.
      registerButton((RadioButton) child);
    } else if (child instanceof ViewGroup) {
      // Only radio buttons already inside the added group are registered; buttons added to that
      // group later are not.
      registerNested((ViewGroup) child);
    }
    super.addView(child, index, params);
  }

  /**
   * Finds value of selected radio. Searches descendants as well.
   */
  @Override
  public KeyValue getContent() {
    String key = ViewBuilder.getKey(this);
    if (key == null) {
      return null;  // Ignore, key name is not provided
    }
    RadioButton checked = getCheckedButton();
    if (checked == null) {
      return null;  // Ignore, easy case
    }
    // A checked button without a value tag reports "on".
    String value = (String) checked.getTag(R.dimen.notification_action_icon_size);
    if (value == null) {
      value = "on";  // Default value for a checked radio button
    }
    return new KeyValue(key, value);
  }

  @Override
  public void reset() {
    // Unchecks every registered button, nested ones included, as a change of the group itself, so
    // no change is sent.
    ignoreChange = true;
    for (RadioButton b : radioButtons) {
      b.setChecked(false);  // Clear the check
    }
    ignoreChange = false;
    setCheckedId(View.NO_ID);
  }

  /**
   * Returns the radio button who's id is {@link #getCheckedId()}.
   */
  public RadioButton getCheckedButton() {
    // With no selection this looks up View.NO_ID, for which findViewById returns null.
    return (RadioButton) findViewById(getCheckedId());
  }

  /**
   * <p>Returns the identifier of the selected radio button in this group.
   * Upon empty selection, the returned value is -1.</p>
   */
  public int getCheckedId() {
    return checkedId;
  }

  /**
   * Applies the check state of the initially checked radio-button.
   */
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Sets the initial checked Id (if present)
    if (checkedId != View.NO_ID) {
      // Suppresses CheckListener, so restoring the initial check neither clears it again nor
      // notifies the selection listener.
      ignoreChange = true;
      setChildChecked(checkedId, true);
      ignoreChange = false;
      setCheckedId(checkedId);
    }
  }

  /**
   * Register a callback to be invoked when the hierarchy within this view
   * changed. The hierarchy changes whenever a child is added to
   * or removed from a view group.
   *
   * @param l the callback to call on hierarchy change
   */
  @Override
  public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener l) {
    // The internal listener stays installed on the superclass. A caller's listener is only stored
    // as the delegate and gets each event after the group's own handling.
    hierarchyListener.delegate = l;
  }

  @Override
  public String toString() {
    return "[radio-group]";
  }

  private void setCheckedId(int id) {
    checkedId = id;
  }

  /**
   * Scans direct children in order. A direct radio replaces the result, and the first nested group
   * ends the scan with whatever that group yields. For example, [radioA, radioB] gives radioB,
   * while [radioA, group] gives the group's result, even null.
   */
  private RadioButton findFirstRadio(ViewGroup parent) {
    RadioButton result = null;
    int size = parent.getChildCount();
    for (int i = 0; i < size; i++) {
      View o = parent.getChildAt(i);
      if (o instanceof RadioButton) {
        result = (RadioButton) o;
      } else if (o instanceof ViewGroup) {
        result = findFirstRadio((ViewGroup) o);
        break;  // Consider only first
      }
    }
    return result;
  }

  private void setChildChecked(int id, boolean checked) {
    View sub = findViewById(id);
    if ((sub != null) && (sub instanceof RadioButton)) {
      ((RadioButton) sub).setChecked(checked);
    }
  }

  private void initialize() {
    checkListener = new CheckListener();
    // Must exist before any call to setOnHierarchyChangeListener, which writes into it.
    hierarchyListener = new HierarchyListener();
    radioButtons = new ArrayList<RadioButton>();

    // Installed through super, because the override above only replaces the delegate.
    super.setOnHierarchyChangeListener(hierarchyListener);

  }

  private void clearChecked() {
    // Unchecks the current button without reacting to the change
    ignoreChange = true;
    // checkedId is left unchanged; callers set the new id right after.
    if (checkedId != View.NO_ID) {
      setChildChecked(checkedId, false);
    }
    ignoreChange = false;
  }

  private void registerNested(ViewGroup parent) {
    TypedViewVisitor<RadioButton> visitor = new TypedViewVisitor<RadioButton>(RadioButton.class) {
      @Override
      public void onMatched(RadioButton child) {
        registerButton(child);
      }
    };
    ViewVisitor.visitChildren(parent, visitor);
  }

  private void registerButton(RadioButton child) {
    // A checked child takes over the selection: the previously checked button is unchecked and its
    // id replaced.
    radioButtons.add(child);
    if (child.isChecked()) {
      clearChecked();
      // Bound now, so that a button without an id gets the one the selection is stored as.
      bindButton(child);
      setCheckedId(child.getId());
    }
  }

  private void bindNested(ViewGroup parent) {
    TypedViewVisitor<RadioButton> visitor = new TypedViewVisitor<RadioButton>(RadioButton.class) {
      @Override
      public void onMatched(RadioButton child) {
        bindButton(child);
      }
    };
    ViewVisitor.visitChildren(parent, visitor);
  }

  private void bindButton(RadioButton button) {
    if (button.getId() == View.NO_ID) {
      // Each button needs an id, because the selection is stored as an id and found again with
      // findViewById.
      button.setId(View.generateViewId());
    }
    button.setOnCheckedChangeListener(checkListener);
  }

  /**
   * <p>Keeps a single radio-button checked and notifies the selection listener.</p>
   */
  private class CheckListener implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // A checked button becomes the selection; unchecking the selected one leaves none.
      if (ignoreChange) return;
      if (!isChecked) {
        if (buttonView.getId() == checkedId) setCheckedId(View.NO_ID);
        return;
      }
      // Clears rest of checkboxes, and sets the new one
      clearChecked();
      int currentChecked = buttonView.getId();
      // The id is stored before notifying, so getCheckedId() inside the callback already returns
      // the new selection.
      setCheckedId(currentChecked);
      if (selectionListener != null) {
        selectionListener.onSelectionChanged(RadioGroupView.this, buttonView);
      }
    }
  }

  /**
   * {@link HierarchyListener} binds radio-buttons as they are added or removed
   * and forwards the events to the delegate listener.
   */
  private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
    private ViewGroup.OnHierarchyChangeListener delegate;

    @Override
    public void onChildViewAdded(View parent, View child) {
      // Only direct children are bound; additions inside nested groups are just forwarded.
      if (parent == RadioGroupView.this) {
        if (child instanceof RadioButton) {
          bindButton((RadioButton) child);
        } else if (child instanceof ViewGroup) {
          bindNested((ViewGroup) child);
        }
      }

      // Forwards to the listener set by setOnHierarchyChangeListener
      if (delegate != null) {
        delegate.onChildViewAdded(parent, child);
      }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
      RadioButton button = null;
      if (parent == RadioGroupView.this) {
        if (child instanceof RadioButton) {
          button = (RadioButton) child;
        } else if (child instanceof ViewGroup) {
          // For a removed group, only the radio returned by findFirstRadio loses its listener.
          button = findFirstRadio((ViewGroup) child);
        }
      }
      if (button != null) {
        button.setOnCheckedChangeListener(null);
      }

      // Forwards to the listener set by setOnHierarchyChangeListener
      if (delegate != null) {
        delegate.onChildViewRemoved(parent, child);
      }
    }
  }
}
