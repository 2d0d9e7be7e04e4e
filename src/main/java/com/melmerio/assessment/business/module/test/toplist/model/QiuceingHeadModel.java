/*
 * Row with no data whose item type 3 routes it to QiuceingHeadProvider in ToplistAdapter.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class QiuceingHeadModel implements MultiItemEntity {

    public QiuceingHeadModel() {
    }

    @Override
    public int getItemType() {
        return 3;
    }
}
