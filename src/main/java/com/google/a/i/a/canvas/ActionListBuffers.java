/*
 * Copies a five-part action list out of a V8 object into Java arrays and returns it as a map under
 * "actionlist". The five V8 sub-arrays are read in a fixed order (codes, floats, bools, strings,
 * ints) and packed in that same order, followed by the entry count. Every V8 handle is closed
 * afterwards, including the source passed in, so callers must not use that source again. The
 * arrays live in static fields shared by all calls.
 */
package com.google.a.i.a.canvas;

import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.google.analytics.binding.V8Buffers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionListBuffers {
  private static boolean[] bools = new boolean[10];
  private static double[] floats = new double[10];
  private static int[] ints = new int[10];
  private static int[] codes = new int[10];
  private static String[] strings = new String[10];

  private static int restoreState(V8Array[] data) {
    codes = (int[]) V8Buffers.getTypedArray(data[0], 1, codes);
    floats = (double[]) V8Buffers.getTypedArray(data[1], 2, floats);
    bools = (boolean[]) V8Buffers.getTypedArray(data[2], 3, bools);
    strings = (String[]) V8Buffers.getTypedArray(data[3], 4, strings);
    ints = (int[]) V8Buffers.getTypedArray(data[4], 1, ints);
    // The count comes from the V8 codes array, not from the capacity of the Java array.
    return data[0].length();
  }

  private static List<Object> packState(int length) {
    // The list holds the static arrays themselves rather than copies, so results from different
    // calls can share storage.
    ArrayList<Object> buffers = new ArrayList<>();
    buffers.add(codes);
    buffers.add(floats);
    buffers.add(bools);
    buffers.add(strings);
    buffers.add(ints);
    buffers.add(length);
    return buffers;
  }

  public static Map<String, Object> extractActionList(V8Object source) {
    V8Array array = source.getArray("actionlist");
    V8Array[] buffers = fetchArrays(array);
    try {
      return wrapState(packState(restoreState(buffers)));
    } finally {
      closeArrays(buffers);
      array.close();
      source.close();
    }
  }

  private static Map<String, Object> wrapState(List<Object> data) {
    Map<String, Object> mappedData = new HashMap<>();
    mappedData.put("actionlist", data);
    return mappedData;
  }

  private static V8Array[] fetchArrays(V8Array source) {
    V8Array[] data = new V8Array[5];
    for (int i = 0; i < 5; i++) {
      data[i] = source.getArray(i);
    }
    return data;
  }

  private static void closeArrays(V8Array[] data) {
    for (V8Array a : data) {
      a.close();
    }
  }
}
