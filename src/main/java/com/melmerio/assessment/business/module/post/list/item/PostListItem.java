/*
 * Base for post list row models. Its package-private constructor keeps subclasses in this package,
 * and the factory builds a type-2 row for an index.
 */
package com.melmerio.assessment.business.module.post.list.item;

import com.melmerio.assessment.base.view.ItemModel;

public abstract class PostListItem extends ItemModel {

  PostListItem(int type, int index) {
    super(type, index);
  }

  public static PostListSecondItem create(int index) {
    return new PostListSecondItem(index);
  }
}
