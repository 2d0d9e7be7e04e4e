/*
 * Applies the cover-row diffing rule to a group's photo items: photos are matched by index, then
 * compared through CoverPhotoItem.equals.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class CoverPhotoDiffCallback extends DiffUtil.Callback {

  private final List<CoverPhotoItem> oldItems;
  private final List<CoverPhotoItem> newItems;

  public CoverPhotoDiffCallback(List<CoverPhotoItem> oldItems, List<CoverPhotoItem> newItems) {
    this.oldItems = oldItems;
    this.newItems = newItems;
  }

  @Override public int getOldListSize() {
    return oldItems.size();
  }

  @Override public int getNewListSize() {
    return newItems.size();
  }

  @Override public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    // A photo keeps its identity only while its index stays the same; renumbered indexes make
    // DiffUtil remove and insert rows instead of updating them.
    return oldItems.get(oldItemPosition).index == newItems.get(newItemPosition).index;
  }

  @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
  }
}
