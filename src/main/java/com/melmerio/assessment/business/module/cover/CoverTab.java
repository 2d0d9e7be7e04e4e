/*
 * Lists the tabs of the cover screen, each tagged by its constant name and creating its own
 * fragment from a stored numeric index; fromIndex maps the same numbers back to constants.
 */
package com.melmerio.assessment.business.module.cover;

import android.support.v4.app.Fragment;

import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.my.FXMyFragment4;
import com.lorbebex.library.controller.TabItem;

public enum CoverTab implements TabItem {
    TAB_0(0),
    TAB_1(1),
    TAB_3(3),
    ;

    /**
     * The index values used are 0, 1 and 3, with no 2, so createFragment and fromIndex both switch
     * on exactly these three numbers.
     */
    private int mIndex;

    CoverTab(int index) {
        mIndex = index;
    }

    @Override
    public String getTag() {
        return name();
    }

    @Override
    public Fragment createFragment() {
        FXBaseFragment fragment = null;
        switch (mIndex) {
            case 0:
                fragment = new FXCoverFragment6();
                break;
            case 1:
                fragment = new FXCategoryFragment();
                break;
            case 3:
                fragment = new FXMyFragment4();
                break;
            default:
                // Fails fast if a constant carries an index with no matching fragment.
                throw new RuntimeException("throng index");
        }

        return fragment;
    }

    /**
     * Returns null for any number other than 0, 1 or 3, for example 2, so callers must check the
     * result.
     */
    public static CoverTab fromIndex(int index) {
        CoverTab cpTab = null;
        switch (index) {
            case 0:
                cpTab = TAB_0;
                break;
            case 1:
                cpTab = TAB_1;
                break;
            case 3:
                cpTab = TAB_3;
                break;
        }
        return cpTab;
    }
    
}
