/*
 * Base entry type for the favorites list; withHeight builds a view type 0 entry, which the adapter
 * inflates as a divider.
 */
package com.melmerio.assessment.business.module.collection.post;

import com.melmerio.assessment.base.view.ItemModel;

/**
 * 文章收藏: Model
 */
public class SpacerItem extends ItemModel {

    public SpacerItem(int viewType, int id) {
        super(viewType, id);
    }

    public static SpacerItem withHeight(int id) {
        return new SpacerItem(0, id);
    }
}
