/*
 * Holds a font description made of family names, size, weight and style, with equality and hashing
 * over all four fields. The class has no setter for families, so callers add them by mutating the
 * list that getFamily returns. Bold and italic are derived by exact string matches on weight and
 * style.
 */
package com.google.a.i.a.d.values;

import java.util.ArrayList;
import java.util.List;

public class FontSpec {

  /**
   * This list is never reassigned, and getFamily hands out this same list, so callers' changes
   * show up in equals, hashCode and toString.
   */
  private List<String> family = new ArrayList<>();
  private Integer size;
  private String weight;
  private String style;

  public List<String> getFamily() {
    return family;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public void setWeight(String weight) {
    this.weight = weight;
  }

  public Integer getSize() {
    return size;
  }

  public void setStyle(String style) {
    this.style = style;
  }

  /**
   * Only the exact, case-sensitive "bold" counts, so "Bold", a numeric weight such as "700", or
   * null gives false.
   */
  public boolean isBold() {
    return weight != null && weight.equals("bold");
  }

  /**
   * Likewise, only "italic" counts, so "oblique" or null gives false.
   */
  public boolean isItalic() {
    return style != null && style.equals("italic");
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    FontSpec spec = (FontSpec) o;

    if (family != null ? !family.equals(spec.family) : spec.family != null) {
      return false;
    }
    if (size != null ? !size.equals(spec.size) : spec.size != null) {
      return false;
    }
    if (style != null ? !style.equals(spec.style) : spec.style != null) {
      return false;
    }
    if (weight != null ? !weight.equals(spec.weight) : spec.weight != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // The hash mixes the same four fields that equals compares, so equal specs always hash alike;
    // the field order differs from equals, which does not matter.
    int result = family != null ? family.hashCode() : 0;
    result = 31 * result + (size != null ? size.hashCode() : 0);
    result = 31 * result + (weight != null ? weight.hashCode() : 0);
    result = 31 * result + (style != null ? style.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Font{" + "family=" + family + ", size=" + size + ", weight='" + weight
      + '\'' + ", style='" + style + '\'' + '}';
  }
}
