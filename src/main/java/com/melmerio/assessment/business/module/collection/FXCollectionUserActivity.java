/*
 * Collection screen with a title bar and a load-status view. It shows two pages, goods and posts,
 * under a sliding tab strip. onCreate sets the layout, binds the tab strip and pager, then wires
 * the pager adapter and tab styling.
 */
package com.melmerio.assessment.business.module.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.util.DensityUtil;
import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

public class FXCollectionUserActivity extends FXBaseActivity {

    @BindView(R.id.layout_tab)
    ExtendSlidingTabLayout mTabLayout;

    @BindView(R.id.layout_viewPager)
    ViewPager mViewPager;

    @Override
    protected String getCustomerTitle() {
        return "我的收藏";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_collection_user);
        // Binding has to follow setContentView, because the views are looked up in the layout just
        // set.
        ButterKnife.bind(this);
        // Runs after binding, because it reads mViewPager and mTabLayout.
        initViewPager();
    }

    private void initViewPager() {
        // Pages are managed by this activity's support fragment manager.
        mViewPager.setAdapter(new CollectionPagerAdapter(getSupportFragmentManager(), this));
        mTabLayout.setDistributeEvenly(true);
        mTabLayout.setCustomTabView(R.layout.fx_layout_comment_user_tab_indicator, R.id.text);
        mTabLayout.setFixNestWidth(true);
        // Padding of 15dp and a bottom line of 1dp are converted to pixels for the current screen
        // density.
        mTabLayout.setFixNestWidthPadding(DensityUtil.dipToPx(15.0F));
        mTabLayout.setBottomLineThickness(DensityUtil.dipToPx(1.0F));
        mTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
        // The pager is attached after all styling calls, so the tabs it creates use the settings
        // above.
        mTabLayout.setViewPager(mViewPager);
    }

}
