/*
 * A goods row with view type 1 that holds the display fields FXCollectionGoodsFragment copies from
 * each response entry.
 */
package com.melmerio.assessment.business.module.collection.goods;

import java.util.ArrayList;
import java.util.List;

class GoodsItem extends DividerItem {

    public final String imageUrl;
    public final String name;
    public final String price;
    public final String spec;
    public final List<String> tags;
    public final String detailUrl;
    public final int status;


    /**
     * Defaults to no detail URL and status 1.
     */
    GoodsItem(int actionMode, String imageUrl, String name, String price, String spec,List<String> tags) {
        this(actionMode,imageUrl,name,price,spec,tags,null,1);
    }

    GoodsItem(int actionMode, String imageUrl, String name, String price, String spec,List<String> tags,String detailUrl,int status) {
        super(1,actionMode);
        this.imageUrl = imageUrl;
        this.name = name;
        this.price = price;
        this.spec = spec;
        // tags is always a fresh list, empty when the argument is null or empty, so later changes
        // to the caller's list don't reach it.
        this.tags = new ArrayList<>();
        if(tags!=null && !tags.isEmpty()){
            this.tags.addAll(tags);
        }
        this.detailUrl = detailUrl;
        this.status = status;
    }

}
