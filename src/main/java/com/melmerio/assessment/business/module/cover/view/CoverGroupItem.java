/*
 * Row model that holds a list of photo items under type code 0 and an index. Equality and hash
 * extend the parent's with the list, so diffing notices any change among the photos.
 */
package com.melmerio.assessment.business.module.cover.view;

import java.util.List;

public class CoverGroupItem extends CoverItem {

  public final List<CoverPhotoItem> items;

  public CoverGroupItem(int index, List<CoverPhotoItem> items) {
    super(0, index);
    this.items = items;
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

    CoverGroupItem that = (CoverGroupItem) o;

    // Two null lists count as equal; otherwise List.equals compares the elements in order.
    return items != null ? items.equals(that.items) : that.items == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (items != null ? items.hashCode() : 0);
    return result;
  }
}
