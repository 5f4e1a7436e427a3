/*
 * Builds check box views for a compound-button binding: createButton delegates to createCheckBox,
 * which makes a CheckBoxView aligned to the start edge with a line-break text transformation, and
 * the default attributes give a 25 by 25 size.
 */
package com.google.ui.checkbox;

import android.view.Gravity;
import android.widget.Button;
import android.widget.CheckBox;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.a.i.a.button.LineBreakTransformation;
import com.google.widget.compound.CompoundButtonBinding;

/**
 * Component that creates check box views.
 *
 */
public class CheckBoxComponent extends CompoundButtonBinding {
  
  /**
   * Returned by getType; a subclass can assign a different type string here.
   */
  protected String type = "checkbox";
  
  public CheckBoxComponent(ComponentContext context) {
    super(context);
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public Button createButton(PropertyReader props) {
    return createCheckBox(props);
  }
  
  @Override 
  public PropertyReader getDefaultAttributes() {
    PropertyReader props = new PropertyReader();
    props.put("height", 25);
    props.put("width", 25);
    return props;
  }

  public CheckBox createCheckBox(PropertyReader props) {
    CheckBoxView checkBox = new CheckBoxView(getContext());
    checkBox.setGravity(Gravity.START);
    checkBox.setTransformationMethod( new LineBreakTransformation() );
    
    return checkBox;
  }
}
