/*
 * A list row with view type 0, which FXCollectionGoodsAdapter inflates as a divider between goods
 * rows.
 */
package com.melmerio.assessment.business.module.collection.goods;

import com.melmerio.assessment.base.view.ItemModel;

/**
 * 分割线
 */

public class DividerItem extends ItemModel {
    public DividerItem(int viewType,int index){
        super(viewType,index);
    }

    public static DividerItem create(int index){
        return new DividerItem(0,index);
    }
}
