/*
 * Holds one ArticleInfo in a public field that the caller fills after construction; the constant
 * item type sends every instance to the same layout.
 */
package com.melmerio.assessment.business.module.search.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;

/**
 * Row of view type 4 in SearchAdapter.
 */
public class ArticleSummaryModel implements MultiItemEntity {
    public ArticleInfo articleInfo;

    @Override
    public int getItemType() {
        return 4;
    }
}
