/*
 * Supplies the two pages of the collection screen. The goods fragment is at position 0 and the
 * post fragment elsewhere, and each tab label comes from a fixed title array.
 */
package com.melmerio.assessment.business.module.collection;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melmerio.assessment.business.module.collection.goods.FXCollectionGoodsFragment;
import com.melmerio.assessment.business.module.collection.post.FXCollectionPostFragment;

public class CollectionPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public CollectionPagerAdapter(FragmentManager fm, Context ctx) {
        super(fm);
        context = ctx;
    }

    /**
     * The array length sets the page count. A new page needs both a title here and a branch in
     * getItem.
     */
    private static final String[] titles = new String[]{"产品","文章"};

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 gives the post fragment. FragmentPagerAdapter calls this only
        // when the fragment for that position is not already held by the manager.
        return position == 0 ? new FXCollectionGoodsFragment() : new FXCollectionPostFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the array directly, so a position outside 0 or 1 throws.
        return titles[position];
    }
}
