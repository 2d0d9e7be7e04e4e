/*
 * Row model with type code 1 and a single text, compared by the parent's state plus that text.
 */
package com.melmerio.assessment.business.module.cover.view;

public class CoverHeaderItem extends CoverItem {

  public final String text;

  public CoverHeaderItem(int index, String text) {
    super(1, index);
    this.text = text;
  }

  @Override public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }

    CoverHeaderItem that = (CoverHeaderItem) o;

    // A null text matches only another null text, and hashCode uses 0 for null to stay consistent
    // with this.
    return text != null ? text.equals(that.text) : that.text == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (text != null ? text.hashCode() : 0);
    return result;
  }
}
