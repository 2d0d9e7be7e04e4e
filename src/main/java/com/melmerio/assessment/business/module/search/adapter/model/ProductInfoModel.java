/*
 * Holds one ProductModel in a public field that the caller sets after construction; the constant
 * item type sends every instance to one layout.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;

/**
 * Row of view type 7 in SearchAdapter.
 */
public class ProductInfoModel implements MultiItemEntity {
    public ProductModel product;

    @Override
    public int getItemType() {
        return 7;
    }
}
