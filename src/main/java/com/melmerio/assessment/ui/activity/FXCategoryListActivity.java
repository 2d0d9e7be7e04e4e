/*
 * Shows one category's product list. It reads a title and a category id from the launching
 * intent's extras and sets the title bar text, using a fixed default when no title was passed. It
 * then places an FXCategoryListFragment carrying that id into the content area.
 */
package com.melmerio.assessment.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.melmerio.assessment.R;
import com.melmerio.assessment.ui.fragment.FXCategoryListFragment;

public class FXCategoryListActivity extends FXBaseActivity {

    public static final String CATEGORY_TITLE = "title";

    private String title;

    /**
     * The id is passed to the fragment as the "category_id" argument. executePendingTransactions
     * runs the commit at once, so the fragment is attached before onCreate returns.
     */
    private void showCategoryFragment(String categoryId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = new FXCategoryListFragment();
        Bundle bundles = new Bundle();
        bundles.putString("category_id", categoryId);
        fragment.setArguments(bundles);
        ft.replace(R.id.content, fragment);
        ft.commit();
        fm.executePendingTransactions();
    }

    /**
     * Returns true so that setContentView builds the layout with a title bar, which setCustomTitle
     * then writes to.
     */
    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_category_list);
        // getExtras() is used directly, so the launching intent must carry extras.
        title = getIntent().getExtras().getString(CATEGORY_TITLE);
        setCustomTitle(title != null ? title : "产品列表");
        showCategoryFragment(getIntent().getExtras().getString("category_id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
