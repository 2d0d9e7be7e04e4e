/*
 * Immutable model of a text-style user post row, always view type 0. The shorter constructors
 * chain to the full one, filling in a null image url and then a null detail url, so rows built
 * with six arguments show no image and the screens' listeners ignore taps on them.
 */
package com.melmerio.assessment.business.module.post.user;

public class PostUserFirstItem extends PostUserItem {

  public final String title;
  public final String body;
  public final int praise;
  public final int comment;
  public final String time;
  public final String imageUrl;
  public final String detailUrl;

  public PostUserFirstItem(int index, String title, String body, int praise, int comment, String time) {
    this(index, title, body, praise, comment, time, null);
  }

  public PostUserFirstItem(int index, String title, String body, int praise, int comment, String time, String imageUrl) {
    this(index, title, body, praise, comment, time, imageUrl, null);
  }

  public PostUserFirstItem(int index, String title, String body, int praise, int comment, String time, String imageUrl, String detailUrl) {
    super(0, index);
    this.title = title;
    this.body = body;
    this.praise = praise;
    this.comment = comment;
    this.time = time;
    this.imageUrl = imageUrl;
    this.detailUrl = detailUrl;
  }
}
