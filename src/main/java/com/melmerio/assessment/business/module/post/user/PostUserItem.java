/*
 * Common base for user post rows; it only passes the view type and index on to ItemModel.
 */
package com.melmerio.assessment.business.module.post.user;

import com.melmerio.assessment.base.view.ItemModel;

public class PostUserItem extends ItemModel {
  public PostUserItem(int type, int index) {
    super(type, index);
  }
}
