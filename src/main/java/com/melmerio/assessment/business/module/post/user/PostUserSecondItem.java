package com.melmerio.assessment.business.module.post.user;

import java.util.List;

/**
 * Type 1 row: a post with three or more images shows its first photos in a row instead of the
 * summary.
 */
public class PostUserSecondItem extends PostUserItem {

  public final String title;
  public final int praise;
  public final int comment;
  public final String time;
  public final List<String> photos;
  public final String detailUrl;

  public PostUserSecondItem(int index, String title, int praise, int comment, String time, List<String> photos, String detailUrl) {
    super(1, index);
    this.title = title;
    this.praise = praise;
    this.comment = comment;
    this.time = time;
    this.photos = photos;
    this.detailUrl = detailUrl;
  }
}
