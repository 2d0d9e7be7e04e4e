/*
 * Holds a list of ProductListModel categories in a public field, which stays null until the caller
 * assigns it; the item type is the same for every instance.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;

import java.util.List;

/**
 * Row of view type 0 in SearchAdapter.
 */
public class RelatedCategoryModel implements MultiItemEntity {
    public List<ProductListModel.Category> related_categorys;

    @Override
    public int getItemType() {
        return 0;
    }
}
