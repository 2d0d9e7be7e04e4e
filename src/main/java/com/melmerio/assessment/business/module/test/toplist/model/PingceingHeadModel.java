/*
 * Row with no data whose item type 1 selects PingceingHeadProvider in ToplistAdapter.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PingceingHeadModel implements MultiItemEntity {

    public PingceingHeadModel() {
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
