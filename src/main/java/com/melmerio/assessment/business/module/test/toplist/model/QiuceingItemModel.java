/*
 * Flat view model for one type-5 ranked entry, read field by field by QiuceingListProvider when it
 * binds a row.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QiuceingItemModel implements MultiItemEntity {
    public String id;
    public String userName;
    public String avatarUrl;
    public String detailUrl;
    public String imageUrl;
    public String brand;
    public String name;
    /**
     * Shown after a bold prefix, and an empty or null value hides the note.
     */
    public String userView;
    public int ranking;
    public int followNum;
    public boolean followed;

    @Override
    public int getItemType() {
        return 5;
    }
}
