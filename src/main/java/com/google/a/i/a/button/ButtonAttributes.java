/*
 * Binds button properties onto Button views. onAttach checks for a "type" property, and for
 * "submit" or "reset" it installs a click listener that walks up the view parents to the nearest
 * Lifecycle ancestor and calls submit or reset on it. The TextView overrides cast to the generic
 * overloads, so the button logic runs for every attach, base-attribute and text call. Radio
 * buttons and check boxes skip the inherited base attributes, and toggle buttons get the label for
 * both states.
 */
package com.google.a.i.a.button;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.ui.events.ClickBinder;
import com.google.widget.binding.Lifecycle;
import com.google.framework.ui.components.text.TextViewAttributes;

public class ButtonAttributes<T extends Button> extends TextViewAttributes {
  public ButtonAttributes(ComponentContext host) {
    super(host);
  }

  /**
   * Recurses upward from the source's parent and returns the first ancestor that is a Lifecycle,
   * or null once the chain leaves the view tree.
   */
  private View findParentHost(View source) {
    // The root's parent is the window's, which is no View.
    View parent = source.getParent() instanceof View ? (View) source.getParent() : null;
    if (parent != null) {
      if (parent instanceof Lifecycle) {
        return parent;
      } else {
        return findParentHost(parent);
      }
    }
    return parent;
  }

  private void applyType(Button node, PropertyReader props) {
    String type = props.getString("type");
    // "button" and any unlisted type leave the click behaviour as it was.
    switch (type) {
      case "submit":
        setSubmitListener(node);
        break;

      case "reset":
        setResetListener(node);
        break;

      case "button":
        break;
    }
  }

  /**
   * Clicking calls submit on the nearest Lifecycle ancestor; without one the click does nothing.
   */
  protected void setSubmitListener(Button button) {
    ClickBinder.setClickListener(button, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Lifecycle host = (Lifecycle) findParentHost(v);
        if (host != null) {
          host.submit();
        }
      }
    });
  }

  public void onAttach(T node, PropertyReader props) {
    // A type property binds the click behaviour; the inherited attributes are bound either way.
    if (props.hasProperty("type")) {
      applyType(node, props);
    }
    super.onAttach(node, props);
  }

  @Override
  public void onAttach(TextView node, PropertyReader props) {
    // Casting to T makes calls made through the superclass type reach the button overload below.
    onAttach((T) node, props);
  }

  @Override
  protected void applyBaseAttributes(TextView node, PropertyReader props) {
    applyBaseAttributes((T) node, props);
  }

  /**
   * Clicking calls reset on the nearest Lifecycle ancestor; without one the click does nothing.
   */
  protected void setResetListener(Button button) {
    ClickBinder.setClickListener(button, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Lifecycle host = (Lifecycle) findParentHost(v);
        if (host != null) {
          host.reset();
        }
      }
    });
  }

  protected void applyBaseAttributes(T node, PropertyReader props) {
    // Radio buttons and check boxes never receive the inherited base attributes.
    if (!(node instanceof RadioButton) && !(node instanceof CheckBox)) {
      super.applyBaseAttributes(node, props);
    }
  }

  @Override
  protected void applyText(TextView node, PropertyReader props) {
    applyText((Button) node, props);
  }

  protected void applyText(Button node, PropertyReader props) {
    String text = props.getString("text");
    // A missing text keeps the current label. On a ToggleButton the same text becomes both the on
    // and off label, so toggling does not change what is shown.
    if (text != null) {
      node.setText(text);
      if (node instanceof ToggleButton) {
        ToggleButton button = (ToggleButton) node;
        button.setTextOn(text);
        button.setTextOff(text);
      }
    }
  }
}
