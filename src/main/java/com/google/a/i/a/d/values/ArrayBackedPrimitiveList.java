package com.google.a.i.a.d.values;

import java.util.ArrayList;
import java.util.List;

/**
 * An instance of this type encapsulates lists of values organized in a table.
 */
public class ArrayBackedPrimitiveList implements PrimitiveListView {

  /**
   * Held as passed, not copied; every nested view shares these same backing arrays.
   */
  private PrimitiveArrays data;
  private TypeSignature layout;
  private int row;

  /**
   * A single cached nested view, created on the first get of a list slot and reused while the
   * same list is asked for.
   */
  ArrayBackedPrimitiveList nestedView = null;

  // will contain the per-primitive-type start offset into the backing arrays
  private int[] offsets = new int[4];

  public ArrayBackedPrimitiveList(int row, PrimitiveArrays data) {
    this.data = data;
    this.row = row;
    this.offsets = new int[4];
  }


  /**
   * Parses the passed type signature. The syntax of the signature is similar to
   * Lisp S-expressions:
   *
   * {@code expression ::= '[' expression* ']
   *                     | 'D' | 'B' | 'S' | 'I' | '?' }
   *
   * where types are specified as follows:
   *
   * <table>
   *   <tr>
   *     <td>D</td>
   *     <td>Double precision floating point</td>
   *   </tr>
   *   <tr>
   *     <td>B</td>
   *     <td>Boolean</td>
   *   </tr>
   *   <tr>
   *     <td>S</td>
   *     <td>String</td>
   *   </tr>
   *   <tr>
   *     <td>I</td>
   *     <td>Integer</td>
   *   </tr>
   *   <tr>
   *     <td>?</td>
   *     <td>Unknown</td>
   *   </tr>
   * </table>
   *
   * @param signature a signature of property types
   */
  public static TypeSignature parse(char[] signature) {
    // Rows are numbered in order of their opening brackets, and row 0 is the outermost level.
    // Per-type indices run in signature order across all rows. Example: "?I[II]" gives row 0 =
    // [unknown, int 0, list to row 1] and row 1 = [int 1, int 2].
    return new TypeSignatureParser(signature);
  }


  /** An unknown type identifier */
  private final static int UNKNOWN = 5;

  /** A nested list type identifier */
  private final static int LIST = 4;

  /** An integer type identifier */
  private final static int INT = 3;

  /** A string type identifier */
  private final static int STRING = 2;

  /** A boolean type identifier */
  private final static int BOOLEAN = 1;

  /** A double type identifier */
  private final static int DOUBLE = 0;

  /** Returns the size of this list */
  @Override
  public int size() {
    // Counts every slot in this view's row, including list and unknown slots.
    return layout.rowLength(row);
  }

  /**
   * Offsets accumulate. With a previous view, that view's per-type totals are added to this view's
   * current offsets, so a second call with a previous view advances them again. Example: previous
   * layout "?DDS" moves the double offset by 2 and the string offset by 1. A null previous view
   * resets all offsets to 0.
   */
  @Override
  public PrimitiveListView chain(TypeSignature layout, PrimitiveListView prev) {
    if (prev == null) {
      this.offsets = new int[4];
    } else {
      // The previous view must be this class and must already have a layout from its own chain
      // call.
      if (!(prev instanceof ArrayBackedPrimitiveList)) {
        throw new IllegalStateException(
            "Previous view must be an instance of ArrayBackedPrimitiveListImpl.");
      }
      // These are totals for the whole signature, nested rows included, because all rows draw on
      // one set of per-type counters.
      offsets[DOUBLE] += ((ArrayBackedPrimitiveList) prev).layout.doubleCount();
      offsets[BOOLEAN] += ((ArrayBackedPrimitiveList) prev).layout.booleanCount();
      offsets[STRING] += ((ArrayBackedPrimitiveList) prev).layout.stringCount();
      offsets[INT] += ((ArrayBackedPrimitiveList) prev).layout.intCount();
    }
    this.layout = layout;
    return this;
  }

  /**
   * Unknown slots throw. Primitive values come back boxed.
   */
  @Override
  public Object get(int index) {
    Slot slot = layout.slot(row, index);
    if (slot.type == LIST) {
      if (nestedView == null || nestedView.row != slot.index) {
        nestedView = new ArrayBackedPrimitiveList(slot.index, data);
      }
      // The nested view is handed the same offsets array, not a copy. Later in-place offset
      // updates in chain therefore move the nested view too, and a reference kept from an earlier
      // get sees them.
      nestedView.offsets = offsets;
      nestedView.layout = this.layout;
      return nestedView;
    } else if (slot.type == UNKNOWN) {
      throw new IllegalArgumentException("Cannot access unknown value.");
    } else {
      // Here slot.type is 0 to 3, so it indexes offsets directly. The type constants must keep the
      // same order as the offsets entries.
      return data.valueAt(slot.type, slot.index + offsets[slot.type]);
    }
  }

  @Override
  public double getDouble(int index) {
    // An out-of-range index throws ArrayIndexOutOfBoundsException from the signature table before
    // any type check is made.
    Slot slot = layout.slot(row, index);
    if (slot.type != DOUBLE) {
      throw new IllegalArgumentException("Index " + index + " is not a double.");
    }
    return data.doubleAt(slot.index + offsets[DOUBLE]);
  }

  @Override
  public float getFloat(int index) {
    Slot slot = layout.slot(row, index);
    if (slot.type != DOUBLE) {
      throw new IllegalArgumentException("Index " + index + " is not a double.");
    }
    // There is no separate float store. The double is narrowed, so precision beyond float is lost.
    return (float) data.doubleAt(slot.index + offsets[DOUBLE]);
  }

  @Override
  public boolean getBoolean(int index) {
    Slot slot = layout.slot(row, index);
    if (slot.type != BOOLEAN) {
      throw new IllegalArgumentException("Index " + index + " is not a boolean.");
    }
    return data.booleanAt(slot.index + offsets[BOOLEAN]);
  }

  @Override
  public String getString(int index) {
    Slot slot = layout.slot(row, index);
    if (slot.type != STRING) {
      throw new IllegalArgumentException("Index " + index + " is not a string.");
    }
    return data.stringAt(slot.index + offsets[STRING]);
  }

  @Override
  public int getInt(int index) {
    Slot slot = layout.slot(row, index);
    if (slot.type != INT) {
      throw new IllegalArgumentException("Index " + index + " is not an integer.");
    }
    return data.intAt(slot.index + offsets[INT]);
  }

  /**
   * A data class that holds references to the backing stores for primitive property values.
   *
   */
  public static class PrimitiveArrays {
    /**
     * These references are stored as given. Later writes to the caller's arrays therefore show
     * through every view.
     */
    private double[] d;
    private boolean[] b;
    private String[] s;
    private int[] i;

    public PrimitiveArrays(double[] d, boolean[] b, String[] s, int[] i) {
      this.d = d;
      this.b = b;
      this.s = s;
      this.i = i;
    }

    /** Retrieves a double property value */
    private double doubleAt(int idx) {
      return d[idx];
    }

    /** Retrieves a property value */
    private Object valueAt(int type, int idx) {
      // Any type outside 0 to 3 yields null. get never passes LIST or UNKNOWN here.
      switch (type) {
        case DOUBLE:
          return d[idx];
        case BOOLEAN:
          return b[idx];
        case STRING:
          return s[idx];
        case INT:
          return i[idx];
        default:
          return null;
      }
    }

    /** Retrieves a boolean property value */
    private boolean booleanAt(int idx) {
      return b[idx];
    }

    /** Retrieves a string property value */
    private String stringAt(int idx) {
      return s[idx];
    }

    /** Retrieves a integer property value */
    private int intAt(int idx) {
      return i[idx];
    }
  }

  /**
   * Abstract base class describing the layout of a parsed type signature.
   *
   */
  public static abstract class TypeSignature {

    abstract int rowLength(int r);

    abstract Slot slot(int r, int c);

    abstract int booleanCount();

    abstract int doubleCount();

    abstract int intCount();

    abstract int stringCount();

  }

  /**
   * Parses in the constructor. The Next counters assign per-type indices while the rows are built.
   * The Total fields are recounted afterwards from the raw characters.
   */
  private static class TypeSignatureParser extends TypeSignature {

    private final Slot[][] rows;

    private final int[] lengths;

    int boolTotal = 0;
    int boolNext = 0;

    int doubleTotal = 0;
    int doubleNext = 0;

    int intTotal = 0;
    int intNext = 0;

    int stringTotal = 0;
    int stringNext = 0;

    // The last row number given, so nested rows at any depth take the next one.
    int rowNext = 0;

    public TypeSignatureParser(char[] signature) {
      rows = parse(signature);
      lengths = rowLengths(rows);
    }

    /**
     * Returns the number of characters consumed from idx through the closing ']', including the
     * bracket, so the caller can skip past the nested row.
     */
    private int parseRow(final Slot[][] table, int row, int idx, char[] sig) {
      List<Slot> slots = new ArrayList<Slot>();
      int row2 = row;
      int i = idx;
      while (i < sig.length) {
        Slot slot = new Slot();
        if (sig[i] == 'D') {
          slot.type = DOUBLE;
          slot.index = doubleNext++;
        } else if (sig[i] == 'B') {
          slot.type = BOOLEAN;
          slot.index = boolNext++;
        } else if (sig[i] == 'S') {
          slot.type = STRING;
          slot.index = stringNext++;
        } else if (sig[i] == 'I') {
          slot.type = INT;
          slot.index = intNext++;
        } else if (sig[i] == '[') {
          // The nested row's number is also stored as the list slot's index.
          row2 = ++rowNext;
          int start = i + 1;
          i += parseRow(table, row2, start, sig);
          // the index of the new list is its row number
          slot.type = LIST;
          slot.index = row2;
        } else if (sig[i] == ']') {
          table[row] = slots.toArray(new Slot[slots.size()]);
          // The +1 counts the ']' itself.
          return i - idx + 1;
        } else if (sig[i] == '?') {
          slot.type = UNKNOWN;
          slot.index = 0;
        }
        slots.add(slot);
        i++;
      }
      table[row] = slots.toArray(new Slot[slots.size()]);
      // Reached when the input ends without a closing bracket; the top-level call ignores this
      // return value.
      return sig.length;
    }

    private int[] rowLengths(final Slot[][] table) {
      int[] result = new int[table.length];
      for (int i = 0; i < table.length; i++) {
        result[i] = table[i].length;
      }
      return result;
    }

    private Slot[][] parse(char[] sig) {
      // The table is sized before parsing so that parseRow can fill rows by number: one row for
      // the top level plus one per '['.
      int rows = countRows(sig);
      Slot[][] table = new Slot[rows][];
      parseRow(table, 0, 0, sig);
      // counting strictly according to the signature
      for (char t : sig) {
        if (t ==  'D') {
          doubleTotal++;
        } else if (t ==  'B') {
          boolTotal++;
        } else if (t ==  'S') {
          stringTotal++;
        } else if (t ==  'I') {
          intTotal++;
        }
      }
      return table;
    }

    private int countRows(char[] sig) {
      int rows = 1;
      for (char t : sig) {
        if (t ==  '[') {
          rows++;
        }
      }
      return rows;
    }

    @Override
    public int booleanCount() {
      return boolTotal;
    }

    @Override
    public int rowLength(int r) {
      // An unknown row number throws ArrayIndexOutOfBoundsException.
      return lengths[r];
    }

    @Override
    public Slot slot(int r, int c) {
      return rows[r][c];
    }

    @Override
    public int doubleCount() {
      return doubleTotal;
    }

    @Override
    public int intCount() {
      return intTotal;
    }

    @Override
    public int stringCount() {
      return stringTotal;
    }

  }

  /**
   * Describes a cell in the {@link TypeSignature}. The {@code type} is one of the type
   * identifiers of {@link ArrayBackedPrimitiveList}.
   * The {@code index} value is the
   * index of the type-specific storage, it cannot be used to index the data array without
   * taking into account the offset array in the {@link ArrayBackedPrimitiveList#offsets}.
   *
   */
  public static class Slot {
    /**
     * For a LIST slot, index holds the nested row number rather than a storage index.
     */
    int type;
    int index;
  }

}
