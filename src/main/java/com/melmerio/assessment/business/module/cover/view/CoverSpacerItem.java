/*
 * Content-free row that only passes type code 3 and its index upward.
 */
package com.melmerio.assessment.business.module.cover.view;

public class CoverSpacerItem extends CoverItem {

  public CoverSpacerItem(int index) {
    super(3, index);
  }
}
