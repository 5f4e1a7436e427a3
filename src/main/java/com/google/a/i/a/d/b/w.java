package com.google.a.i.a.d.b;

import java.util.ArrayList;
import java.util.List;

public class w
{
  private final List<Integer> a;
  private float b;
  private float d;
  private float c;
  private float e;

  public w()
  {
    // Mask 31 sets all five bits, giving an empty colour list and all-zero coordinates.
    this(null, 0.0F, 0.0F, 0.0F, 0.0F, 31);
  }

  // Each set bit of defaultsMask replaces the matching argument (colors, x0, x1, y0, y1) with its default.
  public w(List<Integer> colors, float x0, float x1, float y0, float y1, int defaultsMask)
  {
    // Bit 1 is colours, 2 x0, 4 x1, 8 y0, 16 y1. Mask 6 zeroes only x0 and x1. Without bit 1, the
    // given list itself is kept and later adds modify it.
    List<Integer> colorList = (defaultsMask & 0x1) != 0 ? new ArrayList<Integer>() : colors;
    float endX = (defaultsMask & 0x4) != 0 ? 0.0F : x1;
    float startY = (defaultsMask & 0x8) != 0 ? 0.0F : y0;
    float endY = (defaultsMask & 0x10) != 0 ? 0.0F : y1;
    this.b = (defaultsMask & 0x2) != 0 ? 0.0F : x0;
    this.d = endX;
    this.c = startY;
    this.e = endY;
    this.a = colorList;
  }

  public List<Integer> a()
  {
    return this.a;
  }

  public float b()
  {
    return this.b;
  }

  // c() gives the end x, d() the start y.
  public float c()
  {
    return this.d;
  }

  public float d()
  {
    return this.c;
  }

  public float e()
  {
    return this.e;
  }

  public void a(int index, int color)
  {
    // Inserting shifts later colours. An index beyond the size throws.
    this.a.add(index, Integer.valueOf(color));
  }

  public void a(float x0, float x1, float y0, float y1)
  {
    this.b = x0;
    this.d = x1;
    this.c = y0;
    this.e = y1;
  }
}
