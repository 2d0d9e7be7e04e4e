/*
 * Builds navigation to the page at path "FXProductList", passing the category id as the "id"
 * extra. Navigation is allowed only after a non-empty id has been set.
 */
package com.melmerio.assessment.business.module.search.product;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melmerio.assessment.business.base.ActivityNavigator;

/**
 * 跳转到类目商品列表页面
 */
public class ProductListRequestBuilder extends ActivityNavigator {
    private String categoryId;

    public ProductListRequestBuilder(@NonNull Context context) {
        super(context);
    }


    /**
     * Returns this so it can be chained before navigating.
     */
    public ProductListRequestBuilder setCategoryId(String categoryId){
        this.categoryId=categoryId;
        return this;
    }

    @Override
    protected String getPath() {
        return "FXProductList";
    }

    @Override
    protected Bundle getExtras(){
        Bundle bundle=new Bundle();
        bundle.putString("id",categoryId);
        return bundle;
    }

    @Override
    public boolean shouldNavigate() {
        return !TextUtils.isEmpty(categoryId);
    }
}
