/*
 * Hosts a tabbed pager of demand test list pages under a title bar, choosing the opening tab from
 * an optional string extra. The extra is handed to DemandTestPagerAdapter, which supplies the
 * starting index. When the activity receives a new intent carrying the extra, the adapter's
 * indexOfType maps the string to a page and the pager jumps there.
 */
package com.melmerio.assessment.business.module.demand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.demand.adapter.DemandTestPagerAdapter;
import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

public class FXMyDemandTestActivity extends FXBaseActivity {

    private ViewPager viewPager;
    private ExtendSlidingTabLayout slidingTabs;
    private DemandTestPagerAdapter pagerAdapter;

    private String tabType;
    /**
     * Key of the intent extra read in both onCreate and onNewIntent; when the extra is absent,
     * tabType stays null and is passed to the adapter as is.
     */
    private String tabTypeKey = "tab_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(this);
        setContentView(R.layout.fx_activity_my_demand);

        if (getIntent().hasExtra(tabTypeKey)) {
            tabType = getIntent().getStringExtra(tabTypeKey);
        }

        pagerAdapter = new DemandTestPagerAdapter(getSupportFragmentManager(), tabType);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // The pager gets its adapter first, because setCurrentItem needs the pages to exist to
        // select one.
        viewPager.setCurrentItem(pagerAdapter.getCurrentIndex());
        // Keeps up to two pages on each side of the current one alive, so switching between tabs
        // does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(2);

        slidingTabs = findViewById(R.id.sliding_tabs);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setFixNestWidth(true);
        slidingTabs.setCustomTabView(R.layout.fx_demand_layout_pagetab_indicator, R.id.text);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
        slidingTabs.setViewPager(viewPager);
        slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ((intent.hasExtra(tabTypeKey))) {
            tabType = intent.getStringExtra(tabTypeKey);
            int index = pagerAdapter.indexOfType(tabType);
            // An unknown tab string gives -1, in which case the pager stays on its current page.
            if (index != -1) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    @Override
    protected String getCustomerTitle() {
        return "我的评测";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

}
