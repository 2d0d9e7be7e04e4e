/*
 * Supplies a two-page pager, with product results before article results. Both fragments are
 * created once in the constructor and returned for their positions. The selected page comes from a
 * tab type string matched through TypedFragment, and falls back to the first page. titles and
 * fragments must stay the same length and order, because getCount counts titles while lookups
 * index fragments.
 */
package com.melmerio.assessment.business.module.search.result;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melmerio.assessment.business.base.BaseFragmentPagerAdapter;
import com.melmerio.assessment.business.base.FXBaseFragment;

public class SearchResultPagerAdapter extends BaseFragmentPagerAdapter {
    private String[] titles = new String[] { "商品", "文章" };
    private FXBaseFragment[] fragments = new FXBaseFragment[titles.length];
    private int selectedIndex = 0;

    @Override
    protected Fragment createFragment(int position) {
        return getFragmentAt(position);
    }

    public SearchResultPagerAdapter(FragmentManager fm, String tab_type) {
        super(fm);
        fragments[0] = new FXSearchProductFragment();
        fragments[1] = new FXSearchArticleFragment();

        // An unmatched type gives -1, which is replaced by 0 so the product page is selected.
        selectedIndex = indexOfType(tab_type);
        if (selectedIndex < 0)
            selectedIndex = 0;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int indexOfType(String type) {
        for (int i = 0; i < fragments.length; ++i) {
            // The cast requires every fragment in the array to implement TypedFragment, or it
            // throws ClassCastException.
            if (((TypedFragment) fragments[i]).isType(type))
                return i;
        }
        return -1;
    }

    public String getTypeAt(int position) {
        // Out-of-range positions return null instead of throwing, unlike getFragmentAt and
        // getPageTitle.
        return position >= 0 && position < fragments.length ? ((TypedFragment) fragments[position]).getType() : null;
    }

    protected FXBaseFragment getFragmentAt(int position) {
        return fragments[position];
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
