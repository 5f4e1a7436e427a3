package com.google.a.i.a.d.values;

/**
 * A read-only view of immutable data.
 *
 */
public interface PrimitiveListView extends ValueList {

  /**
   * Creates a list view over the first row of a type signature.
   *
   */
  public static class PrimitiveListViewFactory {

    /**
     * Always views row 0, the top level of the signature; nested rows are reached through get on a
     * list slot. The view has no layout until chain is called, so size and the getters need chain
     * first.
     */
    public static PrimitiveListView create(ArrayBackedPrimitiveList.PrimitiveArrays data) {
      return new ArrayBackedPrimitiveList(0 /* row */, data);
    }

  }

  /**
   * Creates the backing stores for the values in {@link PrimitiveListView} instances.
   *
   */
  public static class PrimitiveArrayFactory {

    public static ArrayBackedPrimitiveList.PrimitiveArrays create(
        double[] d, boolean[] b, String[] s, int[] i) {
      return new ArrayBackedPrimitiveList.PrimitiveArrays(d, b, s, i);
    }

  }

  /**
   * Creates a new {@link ArrayBackedPrimitiveList.TypeSignature} instance for a given array of
   * types.
   *
   */
  public static class TypeSignatureFactory {

    /**
     * Parsing happens here once, and the resulting signature can be passed to chain on any number
     * of views.
     */
    public static ArrayBackedPrimitiveList.TypeSignature create(char[] types) {
      return ArrayBackedPrimitiveList.parse(types);
    }

  }

  /**
   * Sets the layout of this view. The offsets into the backing stores are reset if
   * {@code data} is null, otherwise they are advanced past the values described by the
   * layout of {@code data}.
   *
   * @param layout the {@link ArrayBackedPrimitiveList.TypeSignature} for the new properties
   * @param data the previous view, or null
   * @return this view
   */
  PrimitiveListView chain(ArrayBackedPrimitiveList.TypeSignature layout, PrimitiveListView data);

}
