/*
 * Builds the radio-button binding. Each button is a RadioButtonView, left-aligned and vertically
 * centered, with its text shown upper-cased. A component gets 25 for both height and width unless
 * its attributes set them.
 */
package com.google.a.i.a.radio;

import android.view.Gravity;
import android.widget.Button;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.i.a.button.UpperCaseTransformation;
import com.google.widget.compound.CompoundButtonBinding;

/**
 * Binding component for radio-button.
 */
public class RadioComponent extends CompoundButtonBinding {

  public RadioComponent(ComponentContext context) {
    super(context);
  }

  @Override
  public String getType() {
    return "radio";
  }

  @Override
  public Button createButton(PropertyReader reader) {
    return createRadioButton(reader);
  }

  @Override
  public PropertyReader getDefaultAttributes() {
    PropertyReader attrs = new PropertyReader();
    // The same boxed value goes under both keys, so height and width default alike.
    Integer size = 25;
    attrs.put("height", size);
    attrs.put("width", size);
    return attrs;
  }

  /**
   * Creates a radio button.
   */
  public RadioButtonView createRadioButton(PropertyReader informative) {
    RadioButtonView result = new RadioButtonView(getContext());
    result.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    // Only the displayed text is transformed; the text stored on the button keeps its case.
    result.setTransformationMethod(new UpperCaseTransformation());

    return result;
  }
}
