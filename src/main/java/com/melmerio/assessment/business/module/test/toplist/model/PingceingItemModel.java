/*
 * Carries the cards for the type-2 row. PingceingListProvider renders one card for each Item in
 * list and skips the row when list is null or empty.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class PingceingItemModel implements MultiItemEntity {
    public List<Item> list;

    @Override
    public int getItemType() {
        return 2;
    }

    public static class Item {
        public String surveyId;
        public String name;
        public String url;
        public String imageUrl;
        public String status;
        public int followNum;
    }
}
