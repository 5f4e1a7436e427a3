/*
 * Applies the checked, icon, selectedIcon, value and color properties from a PropertyReader to a
 * CompoundButton, and reads the checked state back. onAttach walks every key of the reader, and
 * applyAttribute sends each known key to its own method and ignores the rest. Icons load
 * asynchronously and, on success, replace the unchecked or checked entry of the button's
 * MutableStateListDrawable background, while color tints the checked entry. The checked flag and
 * the value string are also stored as view tags.
 */
package com.google.widget.compound;

import android.graphics.drawable.Drawable;
import android.support.v4.R;
import android.view.View;
import android.widget.CompoundButton;

import com.deepe.core.image.LoadRequest;
import com.deepe.core.util.StringUtil;
import com.google.engine.ComponentContext;
import com.google.engine.PropertyReader;
import com.google.analytics.view.ColorFormatException;
import com.google.analytics.view.ColorUtil;
import com.google.shape.drawable.MutableStateListDrawable;
import com.google.shape.drawable.TintableDrawable;
import com.google.widget.binding.Renderable;
import com.google.a.i.a.button.ButtonAttributes;
import com.google.webview.util.ValueConverter;
import com.google.a.view.NullDrawableTarget;

import java.util.Iterator;

/**
 * 处理 CompoundButton 的 checked、icon、selectedIcon、value、color 属性
 *
 * @param <T>
 */
public class CompoundButtonBinder<T extends CompoundButton> extends ButtonAttributes<T> {
  public CompoundButtonBinder(ComponentContext context) {
    super(context);
  }

  /**
   * Sets the background to whatever replaceStateDrawable returns for the given state; with no
   * background nothing changes.
   */
  private void applyBackground(T button, int state, Drawable drawable) {
    MutableStateListDrawable host = getStateBackground(button);
    if (host != null)
      button.setBackground(host.replaceStateDrawable(state, drawable));
  }

  /**
   * Only onLoadSuccess is overridden, so only a loaded drawable changes the background, and it may
   * arrive after later property updates have run.
   */
  private void loadIcon(final T button, final int state, String iconName) {
    LoadRequest imageRequest = LoadRequest.from(iconName);
    getHost().getLoader().load(imageRequest, new NullDrawableTarget() {
      @Override
      public void onLoadSuccess(Drawable drawable) {
        applyBackground(button, state, drawable);
      }
    });
  }

  /**
   * The background must be a MutableStateListDrawable or null; any other Drawable type makes this
   * cast throw ClassCastException.
   */
  private MutableStateListDrawable getStateBackground(View view) {
    return (MutableStateListDrawable) view.getBackground();
  }

  private void applyChecked(T button, PropertyReader reader) {
    Boolean checked = ValueConverter.toBoolean(reader.get("checked"));
    // setChecked runs only when the state changes, which avoids re-notifying the checked-change
    // listener. checked must be non-null, or booleanValue throws.
    if (button.isChecked() != checked.booleanValue()) {
      button.setChecked(checked.booleanValue());
      button.setTag(R.dimen.notification_action_text_size, checked);
    }
  }

  /**
   * 给选中状态的背景着色
   */
  private void applyColor(T button, PropertyReader reader) {
    String color = reader.getString("color");
    int parseColor;
    try {
      // An unparsable color prints the error and returns before the background is touched, so the
      // existing tint stays.
      parseColor = ColorUtil.parseColorStrict(color);
    } catch (ColorFormatException e) {
      e.printStackTrace();
      return;
    }
    MutableStateListDrawable host = getStateBackground(button);
    if (host != null) {
      Drawable stateDrawable = host.getStateDrawable(android.R.attr.state_checked);
      // Only a TintableDrawable registered for the checked state is tinted; any other drawable
      // there is left as it is.
      if (stateDrawable != null && stateDrawable instanceof TintableDrawable) {
        boolean needTranslucent = false;
        // Only a Renderable whose getControlType returns 1 gets the secondary colour. Every other button
        // or return value gets the primary colour.
        if (button instanceof Renderable)
          needTranslucent = 1 == ((Renderable) button).getControlType();
        TintableDrawable tintableDrawable = (TintableDrawable) stateDrawable;
        if (needTranslucent) {
          tintableDrawable.setSecondaryColor(parseColor);
        } else {
          tintableDrawable.setPrimaryColor(parseColor);
        }
      }
    }
  }

  private void applyIcon(T button, PropertyReader reader) {
    String icon = reader.getString("icon");
    if (icon != null) {
      // The negated attribute stands for the not-checked state, as in Android state lists, while
      // selectedIcon uses the plain attribute for the checked state.
      loadIcon(button, -android.R.attr.state_checked, icon);
    }
  }

  private void applySelectedIcon(T button, PropertyReader reader) {
    String selectedIcon = reader.getString("selectedIcon");
    if (selectedIcon != null) {
      loadIcon(button, android.R.attr.state_checked, selectedIcon);
    }
  }

  private void applyValue(T button, PropertyReader reader) {
    String str = reader.getString("value");
    // Empty values are stored as an empty string under the tag.
    if (StringUtil.isEmpty(str)) {
      str = "";
    }
    button.setTag(R.dimen.notification_action_icon_size, str);
  }

  /**
   * 返回当前的选中状态
   */
  @Override
  public Object getValue(View button, String propertyName) {
    // Other names are the values every view has.
    return "checked".equals(propertyName) ? ((CompoundButton) button).isChecked()
        : super.getValue(button, propertyName);
  }

  @Override
  public void onAttach(T button, PropertyReader reader) {
    // Keys are applied in the reader's iteration order, and each key changes only its own
    // property, so a reader without checked leaves the checked state alone.
    Iterator<String> iterator = reader.keys().iterator();
    while (iterator.hasNext()) {
      applyAttribute(iterator.next(), reader, button);
    }
  }

  public void applyAttribute(String type, PropertyReader reader, T button) {
    // Keys without a case fall to default and change nothing.
    switch (type) {
      case "checked":
        applyChecked(button, reader);
        break;
      case "icon":
        applyIcon(button, reader);
        break;
      case "selectedIcon":
        applySelectedIcon(button, reader);
        break;
      case "value":
        applyValue(button, reader);
        break;
      case "color":
        applyColor(button, reader);
        break;
      default:
        break;
    }
  }
}
