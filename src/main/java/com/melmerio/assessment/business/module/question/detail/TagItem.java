/*
 * Immutable pair of display text and an integer code; VHNine's tags show the text.
 */
package com.melmerio.assessment.business.module.question.detail;

public final class TagItem {
  public final int code;
  public final String text;
  
  public TagItem(String text, int code) {
    this.text = text;
    this.code = code;
  }
}
