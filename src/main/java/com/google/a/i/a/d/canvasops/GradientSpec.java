/*
 * Holds a linear gradient's colour list and its start and end coordinates; addColorStop and
 * setCoordinates update them in place, and FillStyleOperation reads them to build a
 * LinearGradient. Colours are kept in the order of their insert indexes.
 */
package com.google.a.i.a.d.canvasops;

import java.util.ArrayList;
import java.util.List;

public class GradientSpec
{
  /**
   * The same list getColors returns, so callers see and can change it directly.
   */
  private final List<Integer> colors;
  private float startX;
  private float endX;
  private float startY;
  private float endY;

  public GradientSpec()
  {
    // Mask 31 sets all five bits, giving an empty colour list and all-zero coordinates.
    this(null, 0.0F, 0.0F, 0.0F, 0.0F, 31);
  }

  // Each set bit of defaultsMask replaces the matching argument (colors, x0, x1, y0, y1) with its default.
  public GradientSpec(List<Integer> colors, float x0, float x1, float y0, float y1, int defaultsMask)
  {
    // Bit 1 is colours, 2 x0, 4 x1, 8 y0, 16 y1. Mask 6 zeroes only x0 and x1. Without bit 1, the
    // given list itself is kept and later adds modify it.
    List<Integer> colorList = (defaultsMask & 0x1) != 0 ? new ArrayList<Integer>() : colors;
    float endX = (defaultsMask & 0x4) != 0 ? 0.0F : x1;
    float startY = (defaultsMask & 0x8) != 0 ? 0.0F : y0;
    float endY = (defaultsMask & 0x10) != 0 ? 0.0F : y1;
    this.startX = (defaultsMask & 0x2) != 0 ? 0.0F : x0;
    this.endX = endX;
    this.startY = startY;
    this.endY = endY;
    this.colors = colorList;
  }

  public List<Integer> getColors()
  {
    return this.colors;
  }

  public float getStartX()
  {
    return this.startX;
  }

  public float getEndX()
  {
    return this.endX;
  }

  public float getStartY()
  {
    return this.startY;
  }

  public float getEndY()
  {
    return this.endY;
  }

  /**
   * With colours red and blue, addColorStop(1, green) gives red, green, blue.
   */
  public void addColorStop(int index, int color)
  {
    // Inserting shifts later colours. An index beyond the size throws.
    this.colors.add(index, Integer.valueOf(color));
  }

  /**
   * Arguments come as x0, x1, y0, y1, unlike LinearGradient's x0, y0, x1, y1.
   */
  public void setCoordinates(float x0, float x1, float y0, float y1)
  {
    this.startX = x0;
    this.endX = x1;
    this.startY = y0;
    this.endY = y1;
  }
}
