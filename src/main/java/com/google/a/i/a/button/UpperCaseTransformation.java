/*
 * Shows text upper-cased in the default locale; null passes through.
 */
package com.google.a.i.a.button;

import android.view.View;

public final class UpperCaseTransformation extends LineBreakTransformation {
  @Override
  public CharSequence getTransformation(CharSequence source, View view) {
    return source != null ? source.toString().toUpperCase() : source;
  }
}
