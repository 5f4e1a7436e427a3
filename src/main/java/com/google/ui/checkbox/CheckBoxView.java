package com.google.ui.checkbox;

import android.content.Context;
import android.support.v4.R;
import android.widget.CheckBox;

import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.KeyValue;
import com.google.engine.ui.shape.ShapeFactory;
import com.google.shape.drawable.MutableStateListDrawable;
import com.google.widget.binding.Marker;
import com.google.widget.binding.Renderable;
import com.google.analytics.view.ViewStyler;

/**
 *
 * Check box view. When it has a key, it exports its value while checked.
 *
 */
public class CheckBoxView extends CheckBox implements Renderable, Marker {
  
  private MutableStateListDrawable background;
  
  public CheckBoxView(Context context) {
    super(context);
    ViewStyler.applyStyle(this);
    // Removes the standard check mark. The state drawable set as background shows the checked
    // state.
    setButtonDrawable(null);
    background = ShapeFactory.createStateDrawable(1);
    setBackground(background);
  }

  @Override
  public int getControlType() {
    return 1;
  }

  
  /**
   * A checkbox only exports data if it has a key and it is checked
   */
  @Override
  public KeyValue getContent() {
    final String key = ViewBuilder.getKey(this);
    if (key == null) {
      return null;
    }
    
    // Only a checked box exports: its value tag, or "on" without one.
    String value = (String) getTag(R.dimen.notification_action_icon_size);
    if (!isChecked()) {
      return null;
    }
    
    if (value == null) {
      value = "on";
    }
    
    return new KeyValue(key, value);
  }

  @Override
  public void reset() {
    // Only unchecks the box; the value tag is kept.
    setChecked(false);
  }
  
  // =================================================================================
  // Miscellaneous
  // =================================================================================
  
  @Override
  public String toString() {
    return "[check-box]";
  }
}
