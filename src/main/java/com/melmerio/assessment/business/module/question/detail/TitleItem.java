/*
 * Row of view type 11, which the adapter binds through VHTen to show text.
 */
package com.melmerio.assessment.business.module.question.detail;

public class TitleItem extends DetailItem {
  public final String text;
  
  public TitleItem(int index, String text) {
    super(11, index);
    this.text = text;
  }
}
