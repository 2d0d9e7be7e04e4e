/*
 * Base row model for the cover list that forwards a type code and an index to ItemModel.
 */
package com.melmerio.assessment.business.module.cover.view;

import com.melmerio.assessment.base.view.ItemModel;

public class CoverItem extends ItemModel {

  public CoverItem(int type, int index) {
    super(type, index);
  }
}
