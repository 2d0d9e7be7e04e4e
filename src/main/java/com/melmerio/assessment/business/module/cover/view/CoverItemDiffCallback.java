/*
 * Tells DiffUtil how two snapshots of cover rows differ. Rows with the same index count as one
 * item, and equals decides whether that item must be rebound.
 */
package com.melmerio.assessment.business.module.cover.view;

import android.support.v7.util.DiffUtil;

import java.util.List;

public class CoverItemDiffCallback extends DiffUtil.Callback {

  private final List<CoverItem> oldItems;
  private final List<CoverItem> newItems;

  public CoverItemDiffCallback(List<CoverItem> oldItems, List<CoverItem> newItems) {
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
    // Identity is the index alone, so a row whose class changes at the same index is still matched
    // here, then reported as changed because equals checks getClass.
    return oldItems.get(oldItemPosition).index == newItems.get(newItemPosition).index;
  }

  @Override public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
  }
}
