/*
 * Keeps a list of every CheckBox added to this container, directly or nested inside an added view
 * group, and exports the values of the checked ones under the group's key. Adding a child goes
 * through addView, which records boxes before the parent class attaches the child; that attach
 * then calls the internal hierarchy handler, which gives id-less boxes an id and installs one
 * shared checked-change handler. That handler records the changed box's id and forwards the change
 * to an optional GroupCheckListener, while any hierarchy listener set from outside is called after
 * the internal handling.
 */
package com.google.ui.checkbox;

import android.content.Context;
import android.support.v4.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.KeyValue;
import com.google.widget.binding.Renderable;
import com.google.widget.container.ContainerView;

import java.util.ArrayList;

/**
 *
 * Groups a set of check boxes and exports the values of the checked ones.
 *
 */
class CheckBoxGroup extends ContainerView implements Renderable {
  
  /**
   * View.NO_ID means no check box is remembered as checked.
   */
  private int checkedId = View.NO_ID;
  /**
   * Boxes in the order addView found them, depth first; getCheckBox, getCheckBoxCount, getContent
   * and reset all read this list.
   */
  private ArrayList<CheckBox> checkBoxes;
  private CheckedChangeHandler checkedListener;
  private HierarchyChangeHandler hierarchyListener;
  /**
   * Optional receiver of every check change; while null, changes are only recorded in checkedId.
   */
  private GroupCheckListener listener;

  public static interface GroupCheckListener {
    public void onItemChecked(CheckBoxGroup group, CompoundButton checkBox);
  }
  

  public CheckBoxGroup(Context context) {
    super(context);
    init();
  }
  
  private void init() {
    checkedListener = new CheckedChangeHandler();
    hierarchyListener = new HierarchyChangeHandler();
    // Calls the parent method directly because the override below only stores a delegate, so going
    // through it would leave the internal handler uninstalled.
    super.setOnHierarchyChangeListener(hierarchyListener);
    checkBoxes = new ArrayList<CheckBox>();
  }

  @Override
  public int getControlType() {
    return 2;
  }
  
  public CheckBox getCheckBox(int index) {
    return checkBoxes.get(index);
  }
  
  public void setListener(GroupCheckListener listener) {
    this.listener = listener;
  }
  
  /**
   * Depth-first search in child order that returns the first CheckBox, or null when there is none;
   * for example, children [TextView, LinearLayout[CheckBox A], CheckBox B] yield A.
   */
  public static CheckBox findFirstCheckBox(ViewGroup parent) {
    final int count = parent.getChildCount();
    CheckBox checkBox = null;
    for (int i = 0; i < count; ++i) {
      final View view = parent.getChildAt(i);
      if (view instanceof CheckBox) {
        checkBox = (CheckBox) view;
        break;
      } else if (view instanceof ViewGroup) {
        checkBox = findFirstCheckBox((ViewGroup) view);
        if (checkBox != null) break;
      }
    }
    return checkBox;
  }
  
  private void setCheckedById(int id, boolean checked) {
    final View view = findViewById(id);
    if (view != null && view instanceof CheckBox) {
      ((CheckBox)view).setChecked(checked);
    }
  }
  
  private void setCheckedId(int id) {
    checkedId = id;
  }
  
  /**
   * Collects the boxes; any number of them may be checked.
   */
  private void collectCheckBoxes(ViewGroup parent) {
    final int count = parent.getChildCount();
    for (int i = 0; i < count; ++i) {
      final View view = parent.getChildAt(i);
      if (view instanceof CheckBox) {
        // found a check box
        final CheckBox checkBox = (CheckBox) view;
        checkBoxes.add(checkBox);
        // With several checked boxes, the last one found wins as checkedId.
        if (checkBox.isChecked()) {
          setCheckedId(checkBox.getId());
        }
      } else if (view instanceof ViewGroup) {
        // recurse
        collectCheckBoxes((ViewGroup) view);
      }
    }
  }
  
  private void attachListeners(ViewGroup parent) {
    final int count = parent.getChildCount();
    for (int i = 0; i < count; ++i) {
      final View view = parent.getChildAt(i);
      if (view instanceof CheckBox) {
        // found a check box
        final CheckBox checkBox = (CheckBox) view;
        // A box needs a real id for checkedId to record it; the hash code serves when no id was
        // set.
        if (checkBox.getId() == View.NO_ID) {
          checkBox.setId(checkBox.hashCode());
        }
        checkBox.setOnCheckedChangeListener(checkedListener);
      } else if (view instanceof ViewGroup) {
        // recurse
        attachListeners((ViewGroup) view);
      }
    }
  }
  
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (child instanceof CheckBox) {
      final CheckBox checkBox = (CheckBox) child;
      checkBoxes.add(checkBox);
      if (checkBox.isChecked()) {
        setCheckedId(checkBox.getId());
      }
    }  else if (child instanceof ViewGroup) {
      // recurse
      collectCheckBoxes((ViewGroup) child);
    }
    
    // Runs after collection: the parent addView fires onChildViewAdded, so listeners are attached
    // to boxes that are already listed.
    super.addView(child, index, params);
  }

  
  /**
   * A group may only export data if it has a key and has at least one
   * check box that is checked.
   */
  @Override
  public KeyValue getContent() {
    final String key = ViewBuilder.getKey(this);
    if (key == null) {
      return null;
    }
    ArrayList<String> checked = new ArrayList<String>();
    int length = getCheckBoxCount();
    // Example: a checked box tagged "a", a checked untagged box and an unchecked box give ["a",
    // "on"]; with no checked box the method returns null.
    for (int i = 0; i < length; i++) {
      final CheckBox checkBox = getCheckBox(i);
      if (checkBox.isChecked()) {
        // The value sits in a view tag under this resource id, the same key CheckBoxView reads.
        String name = (String) checkBox.getTag(R.dimen.notification_action_icon_size);
        if (name == null) {
          name = "on";
        }
        checked.add(name);
      }
    }
    if (checked.size() == 0) {
      // this group does not contribute any data for publishing
      return null;
    }
    else {
      return new KeyValue(key, checked);
    }
  }
  
  
  @Override
  public void reset() {
    // Setting false on a checked box fires its change listener, so a group listener hears one call
    // for each box that was checked.
    for(final CheckBox checkBox : checkBoxes) {
      checkBox.setChecked(false);
    }
  }
  
  // =================================================================================
  // Number of CheckBoxes
  // =================================================================================
  
  public int getCheckBoxCount() {
    return checkBoxes.size();
  }
  
  // =================================================================================
  // Change Handling
  // =================================================================================

  private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    
    /**
     * Shared by all boxes in the group; it records the id on uncheck as well as check, so
     * checkedId names the last box touched, not always a checked one.
     */
    @Override
    public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
      // remember the id of the CheckBox that changed
      setCheckedId(checkBox.getId());
      if (listener != null) {
        listener.onItemChecked(CheckBoxGroup.this, checkBox);
      }
    }
  }
  
  
  // =================================================================================
  // Hierarchy Change Handling
  // =================================================================================
  
  private class HierarchyChangeHandler implements ViewGroup.OnHierarchyChangeListener {
    
    /**
     * Listener passed to setOnHierarchyChangeListener from outside; it is called after this
     * handler's own work, or skipped while null.
     */
    private ViewGroup.OnHierarchyChangeListener delegate;
    
    @Override
    public void onChildViewAdded(View parent, View child) {
      // Only direct children are handled here; boxes nested in a child group are reached through
      // attachListeners.
      if (parent == CheckBoxGroup.this && child instanceof CheckBox) 
      {
        final CheckBox view = (CheckBox)child;
        if (view.getId() == View.NO_ID) {
          view.setId(view.hashCode());
        }
        view.setOnCheckedChangeListener(checkedListener);
      }
      else if (parent == CheckBoxGroup.this && child instanceof ViewGroup) 
      {
        attachListeners((ViewGroup)child);
      }
      
      if (delegate != null) {
        delegate.onChildViewAdded(parent, child);
      }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
      CheckBox first = null;
      if (parent == CheckBoxGroup.this && child instanceof CheckBox) 
      {
        first = (CheckBox)child;
        // A directly removed box leaves the list and stops reporting changes to this group.
        checkBoxes.remove(first);
      }
      else if (parent == CheckBoxGroup.this && child instanceof ViewGroup) 
      { 
        // For a removed group, only its first nested box, found depth first, has its change
        // listener cleared.
        first = findFirstCheckBox((ViewGroup)child);
      }
      if (first != null) {
        first.setOnCheckedChangeListener(null);
      }
      if (delegate != null) {
        delegate.onChildViewRemoved(parent, child);
      }
    }
    
  }
  
  @Override
  public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
    hierarchyListener.delegate = listener;
  }
  
 // =================================================================================
  // Miscellaneous
  // =================================================================================
  
  @Override
  public String toString() {
    return "[checkbox-group]";
  }
}
