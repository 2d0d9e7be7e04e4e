/*
 * Data for the type-4 top bar row, handed whole to ToplistTopBarView.
 */
package com.melmerio.assessment.business.module.test.toplist.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.business.module.test.toplist.ToplistPageTab;

public class TopbarModel implements MultiItemEntity {

    /**
     * TopbarProvider overwrites this with the view's current tab on each tab action.
     */
    public ToplistPageTab pageTab;

    public long endTime;

    public long startTime;

    @Override
    public int getItemType() {
        return 4;
    }
}
