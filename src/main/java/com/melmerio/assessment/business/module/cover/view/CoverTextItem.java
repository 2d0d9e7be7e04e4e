package com.melmerio.assessment.business.module.cover.view;

/**
 * Row of type 2 that carries an article's avatar, author, image, title, summary and link, its
 * comment count and a user id.
 */
public class CoverTextItem extends CoverItem {

  public final String avatarUrl;
  public final String author;
  public final String imageUrl;
  public final String title;
  public final String summary;
  public final String linkUrl;
  public final int commentCount;
  public final String userId;

  /**
   * This short form sets userId to the empty string, not null. equals therefore tells it apart from
   * an item built with a null userId.
   */
  public CoverTextItem(int index, String avatarUrl, String author, String imageUrl, String title,
      String summary, String linkUrl, int commentCount) {
    this(index, avatarUrl, author, imageUrl, title, summary, linkUrl, commentCount, "");
  }

  public CoverTextItem(int index, String avatarUrl, String author, String imageUrl, String title,
      String summary, String linkUrl, int commentCount, String userId) {
    // Type code 2 is what marks this row apart from header, group and spacer rows.
    super(2, index);
    this.avatarUrl = avatarUrl;
    this.author = author;
    this.imageUrl = imageUrl;
    this.title = title;
    this.summary = summary;
    this.linkUrl = linkUrl;
    this.commentCount = commentCount;
    this.userId = userId;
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

    // The int commentCount is compared first because it is the cheapest check.
    if (commentCount != that.commentCount) {
      return false;
    }
    if (avatarUrl != null ? !avatarUrl.equals(that.avatarUrl) : that.avatarUrl != null) {
      return false;
    }
    if (author != null ? !author.equals(that.author) : that.author != null) {
      return false;
    }
    if (imageUrl != null ? !imageUrl.equals(that.imageUrl) : that.imageUrl != null) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (summary != null ? !summary.equals(that.summary) : that.summary != null) {
      return false;
    }
    if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null) {
      return false;
    }
    return userId != null ? userId.equals(that.userId) : that.userId == null;
  }

  @Override public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
    result = 31 * result + (author != null ? author.hashCode() : 0);
    result = 31 * result + (imageUrl != null ? imageUrl.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (summary != null ? summary.hashCode() : 0);
    result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
    result = 31 * result + commentCount;
    result = 31 * result + (userId != null ? userId.hashCode() : 0);
    return result;
  }
}
