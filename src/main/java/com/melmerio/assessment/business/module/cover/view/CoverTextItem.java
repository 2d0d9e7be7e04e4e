package com.melmerio.assessment.business.module.cover.view;

/**
 * Row of type 2 that carries title, subtitle, detail, image, action and link texts, a count and an
 * extra string.
 */
public class CoverTextItem extends CoverItem {

  public final String titleText;
  public final String subtitleText;
  public final String detailText;
  public final String imageUrl;
  public final String actionText;
  public final String linkUrl;
  public final int count;
  public final String extra;

  /**
   * This short form sets extra to the empty string, not null. equals therefore tells it apart from
   * an item built with a null extra.
   */
  public CoverTextItem(int index, String titleText, String subtitleText, String detailText, String imageUrl,
      String actionText, String linkUrl, int count) {
    this(index, titleText, subtitleText, detailText, imageUrl, actionText, linkUrl, count, "");
  }

  public CoverTextItem(int index, String titleText, String subtitleText, String detailText, String imageUrl,
      String actionText, String linkUrl, int count, String quoteImageUrl) {
    // Type code 2 is what marks this row apart from header, group and spacer rows.
    super(2, index);
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.imageUrl = imageUrl;
    this.actionText = actionText;
    this.linkUrl = linkUrl;
    this.count = count;
    this.extra = quoteImageUrl;
  }

  /**
   * Every field takes part in this check, so a change in any one of them makes the diff rebind the
   * row. When adding a field, add it here and to hashCode together.
   */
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

    CoverTextItem that = (CoverTextItem) o;

    // The int count is compared first because it is the cheapest check.
    if (count != that.count) {
      return false;
    }
    if (titleText != null ? !titleText.equals(that.titleText) : that.titleText != null) {
      return false;
    }
    if (subtitleText != null ? !subtitleText.equals(that.subtitleText) : that.subtitleText != null) {
      return false;
    }
    if (detailText != null ? !detailText.equals(that.detailText) : that.detailText != null) {
      return false;
    }
    if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
      return false;
    }
    if (actionText != null ? !actionText.equals(that.actionText) : that.actionText != null) {
      return false;
    }
    if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null) {
      return false;
    }
    return extra != null ? extra.equals(that.extra) : that.extra == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (titleText != null ? titleText.hashCode() : 0);
    result = 31 * result + (subtitleText != null ? subtitleText.hashCode() : 0);
    result = 31 * result + (detailText != null ? detailText.hashCode() : 0);
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    result = 31 * result + (actionText != null ? actionText.hashCode() : 0);
    result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
    result = 31 * result + count;
    result = 31 * result + (extra != null ? extra.hashCode() : 0);
    return result;
  }
}
