package com.google.a.i.a.button;

import android.text.method.ReplacementTransformationMethod;

// Replaces line feeds and carriage returns with zero width no-break spaces.
public class LineBreakTransformation extends ReplacementTransformationMethod {
  /**
   * Paired by index with replacementChars, so both arrays must keep the same length.
   */
  private static final char[] originalChars = {(char) 0x0A, (char) 0x0D};
  private static final char[] replacementChars = {(char) 0xFEFF, (char) 0xFEFF};

  @Override
  protected char[] getOriginal() {
    return originalChars;
  }

  @Override
  protected char[] getReplacement() {
    return replacementChars;
  }
}
