package com.google.a.i.a.radio;

import android.content.Context;
import android.support.v4.R;
import android.widget.RadioButton;

import com.google.analytics.view.ViewStyler;
import com.google.analytics.ui.ViewBuilder;
import com.google.analytics.ui.events.KeyValue;
import com.google.engine.ui.shape.ShapeFactory;
import com.google.shape.drawable.MutableStateListDrawable;
import com.google.widget.binding.Marker;
import com.google.widget.binding.Renderable;

/**
 * Represents a radio button view.
 */
public class RadioButtonView extends RadioButton implements Renderable, Marker {

  private MutableStateListDrawable background;  // Background drawable

  public RadioButtonView(Context context) {
    super(context);

    ViewStyler.applyStyle(this);

    // Removes the platform radio indicator so that only the shape set as background is drawn.
    setButtonDrawable(null);
    background = ShapeFactory.createStateDrawable(5);
    setBackground(background);
  }

  @Override
  public int getControlType() {
    return 5;
  }

  @Override
  public KeyValue getContent() {
    String key = ViewBuilder.getKey(this);
    if (key == null) {
      return null;  // Ignore, key name is not provided
    }
    // Only a checked button reports: its value tag, or "on" without one.
    String value = (String) getTag(R.dimen.notification_action_icon_size);
    if (!isChecked()) {
      return null;  // Ignore, value is not provided
    } else if (value == null) {
      value = "on";  // Default value for a checked radio button
    }
    return new KeyValue(key, value);
  }

  @Override
  public void reset() {
    setChecked(false);
  }

  @Override
  public String toString() {
    return "[radio]";
  }
}
