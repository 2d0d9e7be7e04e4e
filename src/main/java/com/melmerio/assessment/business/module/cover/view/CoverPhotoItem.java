/*
 * Photo entry with final title, author, score and image URL, built through ItemModel's index-only
 * constructor. equals and hashCode cover all four fields on top of the parent's state, so the
 * photo diff callback detects a change in any of them.
 */
package com.melmerio.assessment.business.module.cover.view;

import com.melmerio.assessment.base.view.ItemModel;

public final class CoverPhotoItem extends ItemModel {

  public final String title;
  public final String author;
  public final double score;
  public final String imageUrl;

  public CoverPhotoItem(int index, String title, String author, double score, String imageUrl) {
    super(index);
    this.title = title;
    this.author = author;
    this.score = score;
    this.imageUrl = imageUrl;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    CoverPhotoItem item = (CoverPhotoItem) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==, which
    // matches the bit-based hash below.
    if (Double.compare(item.score, score) != 0) return false;
    if (title != null ? !title.equals(item.title) : item.title != null) return false;
    if (author != null ? !author.equals(item.author) : item.author != null) return false;
    return imageUrl != null ? imageUrl.equals(item.imageUrl) : item.imageUrl == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (author != null ? author.hashCode() : 0);
    long temp;
    temp = Double.doubleToLongBits(score);
    // Folds the 64-bit pattern of score into 32 bits by XORing its high half onto its low half,
    // the same way Double.hashCode does.
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    return result;
  }
}
