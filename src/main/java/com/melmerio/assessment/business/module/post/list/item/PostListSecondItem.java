/*
 * Post list row model with fixed view type 2 that carries nothing beyond its index.
 */
package com.melmerio.assessment.business.module.post.list.item;

public class PostListSecondItem extends PostListItem {
  public PostListSecondItem(int index) {
    super(2, index);
  }
}
