/*
 * Shows search results for the key passed in the intent as swipeable product and article pages
 * under a tab strip, with a search box, a back button and a share button in the title bar.
 * onCreate reads the key and an optional tab type, then builds the views and listeners. It creates
 * the pager only when the key is non-empty; otherwise pagerAdapter stays null. The share dialog
 * sends the chosen target to the current page over the event bus, and the pages report back
 * through showShareButton and hideShareButton whether sharing is possible.
 */
package com.melmerio.assessment.business.module.search.result;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.EventBusHelper;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.search.share.ShareHolder;
import com.melmerio.assessment.business.module.search.share.ShareRefHolder;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.util.AppUtil;
import com.ralvivan.library.widget.slidingtab.ExtendSlidingTabLayout;

public class FXSearchResultActivity extends FXBaseActivity {
    /**
     * One tracker is shared by all instances; its page name is used for every action and event
     * reported from this screen.
     */
    public static final AnalyticsHelper.PageTracker Reporter = AnalyticsHelper.createPageTracker("搜索结果页");
    public static final String SEARCH_KEY = "search_key";
    private ViewPager viewPager;
    private ExtendSlidingTabLayout slidingTabs;
    private TextView searchText;
    private String searchKey;
    private ImageView shareButton;
    private ShareDialog shareDialog;
    private SearchResultPagerAdapter pagerAdapter;
    /**
     * Comes from the intent's "tab_type" extra. It is passed to the pager adapter when that is
     * built, and looked up again on each new intent.
     */
    private String tabType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_search_result_product_172);
        searchKey = getIntent().getStringExtra(SEARCH_KEY);
        // On first creation the pager does not exist yet, so selectTab returns at once; the stored
        // tabType still takes effect through the adapter constructor in initPager.
        if (getIntent().hasExtra("tab_type")){
            tabType = getIntent().getStringExtra("tab_type");
            selectTab(tabType);
        }
        initViews();
        initListeners();
        if (!TextUtils.isEmpty(searchKey)) {
            searchText.setText(searchKey);
            initPager();
        }
    }



    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only changes the selected tab; the search key and the pages stay as they
        // were.
        if (intent.hasExtra("tab_type")){
            tabType = intent.getStringExtra("tab_type");
            selectTab(tabType);
        }
    }

    private void selectTab(String tabType){
        // the pager only exists once initPager() has run
        if (pagerAdapter == null) {
            return;
        }
        // An unknown type gives -1, and the current page is then left alone.
        int index = pagerAdapter.indexOfType(tabType);
        if (index != -1){
            viewPager.setCurrentItem(index);
        }
    }

    private void initViews() {
        searchText = (TextView) findViewById(R.id.search_text);
        shareButton = (ImageView) findViewById(R.id.search_share);
        shareDialog = new ShareDialog(this);
        shareDialog.setShareTypes(ShareType.TYPE_WXGROUP, ShareType.TYPE_WX, ShareType.TYPE_WEIBO, ShareType.TYPE_QQ,
                ShareType.TYPE_QZONE, ShareType.TYPE_COPY);

    }



    private void initListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Reporter.trackAction("搜索框");
                Bundle bundle = new Bundle();
                bundle.putString("search_key", searchKey);
                PageRouter.getInstance().open(FXSearchResultActivity.this, "FXSearch", bundle);
                // The search page is opened first, and then this screen is closed through
                // onBackClick, which also hides the keyboard.
                onBackClick();
            }
        });

        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog != null) {
                    shareDialog.show();
                }
            }
        });

        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType type) {
                // With no pager (empty search key), current is null and neither event is posted,
                // but the dialog is still dismissed.
                String current = pagerAdapter == null ? null : pagerAdapter.getTypeAt(viewPager.getCurrentItem());
                // An "article" page gets a ShareHolder and a "product" page a ShareRefHolder; any
                // other type posts nothing.
                if ("article".equals(current)) {
                    ShareHolder holder = new ShareHolder();
                    holder.share = type;
                    EventBusHelper.post(holder);
                } else if ("product".equals(current)) {
                    ShareRefHolder holder = new ShareRefHolder();
                    holder.share = type;
                    EventBusHelper.post(holder);
                }
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
            }
        });
    }


    public void showShareButton(String type) {
        // Only the page being shown may change the button. For example, a report from the article
        // page while the product page is current compares different indexes and is ignored.
        if (pagerAdapter.indexOfType(type) == viewPager.getCurrentItem()) {
            shareButton.setImageResource(R.drawable.fx_titlebar_share);
            shareButton.setClickable(true);

        }

    }

    public void hideShareButton(String type) {
        if (pagerAdapter.indexOfType(type) == viewPager.getCurrentItem()) {
            // The gray icon goes with turning off clicks, so a tap no longer opens the share
            // dialog.
            shareButton.setImageResource(R.drawable.fx_titlebar_share_gray);
            shareButton.setClickable(false);
        }
    }


    @Override
    protected void onBackClick() {
        // The keyboard is hidden before leaving, so it does not stay up over the previous screen.
        AppUtil.hideKeyboard(this, getCurrentFocus());
        super.onBackClick();
    }

    private void initPager() {
        pagerAdapter = new SearchResultPagerAdapter(getSupportFragmentManager(), tabType);
        // The casts require page 0 to be the product fragment and page 1 the article fragment;
        // both receive the same bundle holding the search key.
        FXSearchProductFragment productFragment = (FXSearchProductFragment) pagerAdapter.getItem(0);
        FXSearchArticleFragment articleFragment = (FXSearchArticleFragment)pagerAdapter.getItem(1);
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_KEY, searchKey);
        productFragment.setArguments(bundle);
        articleFragment.setArguments(bundle);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // The starting page is whatever index the adapter reports as selected after being built
        // with tabType.
        viewPager.setCurrentItem(pagerAdapter.getSelectedIndex());
        // With a limit of 2, the product and article pages set up above both stay created while
        // the user switches between them.
        viewPager.setOffscreenPageLimit(2);
        slidingTabs = (ExtendSlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setVisibility(View.VISIBLE);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setFixNestWidth(true);
        slidingTabs.setCustomTabView(R.layout.fx_demand_layout_pagetab_indicator, R.id.text);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_E2001E));
        slidingTabs.setViewPager(viewPager);
        // The listener is added after setCurrentItem, so it does not fire for the starting page;
        // that page's button state comes only from its own calls to showShareButton or
        // hideShareButton.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each known page type decides the button state from its own share data: empty
                // data grays the button, otherwise it is restored.
                Fragment fragment = pagerAdapter.getItem(position);
                if (fragment instanceof FXSearchArticleFragment) {
                    if (((FXSearchArticleFragment) fragment).isShareEmpty()) {
                        hideShareButton(((FXSearchArticleFragment) fragment).getType());
                    } else {
                        showShareButton(((FXSearchArticleFragment) fragment).getType());
                    }
                }
                if (fragment instanceof FXSearchProductFragment) {
                    if (((FXSearchProductFragment) fragment).isShareEmpty()) {
                        hideShareButton(((FXSearchProductFragment) fragment).getType());
                    } else {
                        showShareButton(((FXSearchProductFragment) fragment).getType());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumePage and pausePage bracket the visible time, and the event is logged with no extra
        // values each time the screen comes to the front.
        Reporter.resumePage(this);
        Reporter.trackEvent("2002", null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Reporter.pausePage(this);
    }
}
