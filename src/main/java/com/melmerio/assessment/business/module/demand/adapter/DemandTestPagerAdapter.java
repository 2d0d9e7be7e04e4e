/*
 * Two-tab pager for the demand-test screens, with tab titles and fragments kept in parallel arrays
 * that share the same index. The constructor builds both fragments up front. It picks the starting
 * tab by asking each fragment whether it matches the given type, and falls back to the first tab.
 */
package com.melmerio.assessment.business.module.demand.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melmerio.assessment.business.base.BaseFragmentPagerAdapter;
import com.melmerio.assessment.business.module.demand.FXMyDemandTestBaseFragment;
import com.melmerio.assessment.business.module.demand.FXMyDemandTestFragment;
import com.melmerio.assessment.business.module.demand.FXMySupportTestFragment;

public class DemandTestPagerAdapter extends BaseFragmentPagerAdapter {

    private String[] titles = {"支持/关注", "我发起的"};
    /**
     * Sized from titles so that fragments[i] always pairs with titles[i]; index 0 is the support
     * fragment and index 1 the demand fragment.
     */
    private FXMyDemandTestBaseFragment[] fragments = new FXMyDemandTestBaseFragment[titles.length];
    private int currentIndex = 0;

    public DemandTestPagerAdapter(FragmentManager fm, String type) {
        super(fm);
        fragments[0] = new FXMySupportTestFragment();
        fragments[1] = new FXMyDemandTestFragment();

        currentIndex = indexOfType(type);
        // When no fragment claims the type, indexOfType gives -1 and the first tab is used.
        if (currentIndex < 0) currentIndex = 0;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int indexOfType(String type) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i].isType(type)) return i;
        }
        return -1;
    }

    protected FXMyDemandTestBaseFragment getFragmentAt(int position) {
        return fragments[position];
    }

    @Override
    protected Fragment createFragment(int position) {
        // Hands back the instance made in the constructor, so a position yields the same fragment
        // object each time.
        return getFragmentAt(position);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

}
