/*
 * Immutable data for a type 0 post row; every field is final and set once in a constructor.
 */
package com.melmerio.assessment.business.module.post.list.item;

/**
 * Post row of type 0: author, title, abstract and counts; a tap opens detailUrl.
 */
public class PostListBaseItem extends PostListItem {

  public final String avatarUrl;
  public final String author;
  public final String title;
  public final String content;
  public final String detailUrl;
  public final int likeCount;
  public final int commentCount;

  /**
   * Public entry point that fixes the type at 0.
   */
  public PostListBaseItem(int index, String avatarUrl, String author, String title, String content, String detailUrl, int likeCount, int commentCount) {
    this(0, index, avatarUrl, author, title, content, detailUrl, likeCount, commentCount);
  }

  /**
   * Package-private so code in this package can reuse the same fields under another type code.
   */
  PostListBaseItem(int type, int index, String avatarUrl, String author, String title, String content, String detailUrl, int likeCount, int commentCount) {
    super(type, index);
    this.avatarUrl = avatarUrl;
    this.author = author;
    this.title = title;
    this.content = content;
    this.detailUrl = detailUrl;
    this.likeCount = likeCount;
    this.commentCount = commentCount;
  }
}
