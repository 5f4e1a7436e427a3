/*
 * Holds select items as strings and styles each closed-spinner row with an optional text color and
 * font size. Setting either value stores it and notifies the adapter, so the rows are rebuilt.
 * getView applies the stored values after the base ArrayAdapter builds the TextView.
 */
package com.google.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.analytics.view.ViewStyler;
import com.google.runtime.view.style.Length;

public class StyledSpinnerAdapter extends ArrayAdapter<String> {
  private Length fontSize;
  private Integer color;

  public StyledSpinnerAdapter(Context context) {
    // Rows use the stock Android spinner item layout, and the drop-down uses the stock drop-down
    // item layout.
    this(context, android.R.layout.simple_spinner_item);
  }

  public StyledSpinnerAdapter(Context context, int textLayout) {
    super(context, textLayout);
    setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }

  public void setFontSize(Length length) {
    this.fontSize = length;
    notifyDataSetChanged();
  }

  public void setColor(Integer color) {
    this.color = color;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View recycledView, ViewGroup parent) {
    TextView textView =
        (TextView) super.getView(
            position,
            recycledView,
            parent);

    if (textView != null) {
      if (color != null) {
        ViewStyler.applyTextColor(textView, color, color);
      }
      if (fontSize != null) {
        ViewStyler.applyTextSize(textView, fontSize);
      }
    }

    return textView;
  }
}
