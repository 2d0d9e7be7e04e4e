/*
 * Post list row of view type 1 that adds a link url to the shared post fields handed to its base
 * class.
 */
package com.melmerio.assessment.business.module.post.list.item;

public class PostListUrlItem extends PostListBaseItem {

  public final String url;

  public PostListUrlItem(int index, String title, String author, String content, String avatar, String praise, int commentNumber, int web, String url) {
    super(1, index, title, author, content, avatar, praise, commentNumber, web);
    this.url = url;
  }
}
