package com.google.listview;

/**
 * Adds and removes an Integer.MIN_VALUE offset with wrapping int arithmetic, so toBiasedInt(0) is
 * Integer.MIN_VALUE and fromBiasedInt undoes it.
 */
public class SignedIntCodec {
  // 加上 Integer.MIN_VALUE 偏移
  public static int toBiasedInt(int index) {
    return index + Integer.MIN_VALUE;
  }

  // 去掉 Integer.MIN_VALUE 偏移
  public static int fromBiasedInt(int biased) {
    return biased - Integer.MIN_VALUE;
  }

  // 判断是否小于 0
  public static boolean isNegative(int biased) {
    return biased < 0;
  }
}
