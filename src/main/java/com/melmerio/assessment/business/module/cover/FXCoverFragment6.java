/*
 * Home fragment that shows a refreshable, paged list of typed cover items in a recycler. Data
 * comes from the presenter: showHome runs on the first load, on pull-to-refresh, on reload and
 * after certain web-page results, and showKnowledge runs for load-more. Results return through
 * updateAll, which replaces the list for type 0 and appends for any other type, then stops the
 * matching spinner. The adapter callback turns item clicks into analytics events and navigation,
 * mostly through openUrl. initViews creates the adapter that onResume and onPause rely on.
 */
package com.melmerio.assessment.business.module.cover;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.zxing.integration.android.IntentIntegrator;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpFragment;
import com.melmerio.assessment.business.module.barcode.FXScannerActivity;
import com.melmerio.assessment.business.module.cover.presenter.CoverKnowledgeView;
import com.melmerio.assessment.business.module.cover.presenter.CoverListView;
import com.melmerio.assessment.business.module.cover.presenter.CoverPresenter2;
import com.melmerio.assessment.business.module.cover.item.CoverAuthorItem;
import com.melmerio.assessment.business.module.cover.item.CoverDetailItem;
import com.melmerio.assessment.business.module.cover.item.CoverInfoItem;
import com.melmerio.assessment.business.module.cover.item.CoverProductItem;
import com.melmerio.assessment.business.module.cover.item.TypedItem;
import com.melmerio.assessment.business.module.cover.view.FXCoverAdapter6;
import com.melmerio.assessment.business.module.search.product.ProductListRequestBuilder;
import com.melmerio.assessment.business.module.test.toplist.TopListPageBuilder;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXCoverFragment6 extends FXMvpFragment<CoverKnowledgeView> implements CoverListView {
    /**
     * Every click event logged in this fragment goes through this tracker under the page's label.
     */
    public static final AnalyticsHelper.PageTracker Reporter = AnalyticsHelper.createPageTracker("首页");

    /**
     * Sent with each web page opened by openUrl and checked in onActivityResult.
     */
    public static final int REQUEST_CODE_H5 = 52701;

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    /**
     * Holds the six most recent logo click times, oldest at index 0; a zero means no click is
     * recorded in that slot.
     */
    private long[] logoClickTimes = new long[6];

    private FXCoverAdapter6 adapter;

    @OnClick(R.id.view_logo)
    void onClickLogo() {
        // logo点击进入测试页面
        System.arraycopy(logoClickTimes, 1, logoClickTimes, 0, logoClickTimes.length - 1);
        logoClickTimes[logoClickTimes.length - 1] = SystemClock.uptimeMillis();
        // Six clicks within 800 ms open the test page. Example: clicks at 1000, 1100 through 1500
        // give an oldest value of 1000, which is greater than 1500 - 800 = 700. The array is
        // cleared afterwards, so a seventh quick click does not open the page again.
        if (logoClickTimes[0] > SystemClock.uptimeMillis() - 800) {
            logoClickTimes = new long[logoClickTimes.length];
            PageRouter.getInstance().open(getContext(), "FXTest");
        }
    }

    @OnClick(R.id.view_search_bg)
    void onClickSearchLayout() {
        // The event is logged before navigating.
        Reporter.trackAction("搜索框");

        PageRouter.getInstance().open(getContext(), "FXSearch");
    }

    @OnClick(R.id.view_scanner)
    void onClickBarcode() {
        // Starts a product-code scan in FXScannerActivity with orientation locked and a 15000 ms
        // timeout. Because the integrator is built from the activity, the scan result goes to the
        // activity's onActivityResult.
        new IntentIntegrator(getActivity())
                .setOrientationLocked(true)
                .setCaptureActivity(FXScannerActivity.class)
                .setTimeout(15000L)
                .initiateScan(IntentIntegrator.PRODUCT_CODE_TYPES);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getCustomLayoutResId() {
        // Every id bound by annotation in this class must exist in this layout.
        return R.layout.fx_cover_fragment5;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay runs only while the fragment is resumed. The adapter is created in initViews,
        // so that must run before this call.
        adapter.setAutoPlay(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setAutoPlay(false);
    }

    @Override
    protected CoverKnowledgeView getCustomPresenter() {
        // The presenter gets this fragment as its CoverListView and reports results back through
        // updateAll.
        return new CoverPresenter2(getContext(), this);
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(true);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the home data; updateAll with type 0 then stops the refresh
                // spinner.
                getPresenter().showHome();
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Sends the total item count plus the combined count of two item types from the
                // adapter. For example, 30 items of which 4 and 2 are of these types gives
                // showKnowledge(30, 6).
                int typeEightCount = adapter.getTypeEightCount();
                int typeElevenCount = adapter.getTypeElevenCount();
                int itemCount = adapter.getItemCount();
                getPresenter().showKnowledge(itemCount, typeEightCount + typeElevenCount);
            }
        });

        // The listeners above read adapter only when the user refreshes or loads, so creating it
        // after them is fine.
        adapter = new FXCoverAdapter6(getContext());
        adapter.setCallback(new FXCoverAdapter6.Callback2() {
            @Override
            public void onBannerClick(String url) {
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            }

            @Override
            public void onTwoItemClick(int categoryId, int productId, String shopName) {
                // categoryId 1 switches the host activity to its category tab and opens no list;
                // if the host is not an FXCoverActivity3, nothing happens. Any other value opens a
                // product list whose category id is the productId argument.
                if (categoryId == 1) {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof FXCoverActivity3) {
                        ((FXCoverActivity3) activity).jumptoCategoryTab();
                    }

                    return;
                }
                new ProductListRequestBuilder(getContext())
                        .setCategoryId(String.valueOf(productId))
                        .navigate();
            }

            @Override
            public void onThreeClick(String url) {
                // The event is logged before the empty check, so empty urls are reported too.
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                Reporter.trackActionWithParams("查看评测报告", params);
                if (!TextUtils.isEmpty(url)) {
                    openUrl(url);
                }
            }

            @Override
            public void onFiveClick(String data) {
                if (!TextUtils.isEmpty(data)) {
                    openUrl(data);
                }
            }

            @Override
            public void onSevenItemClick(CoverInfoItem info) {
                Map<String, String> params = new HashMap<>();
                // imageUrl must be non-empty and both numbers non-negative for the page to open.
                params.put("surveyid", String.valueOf(info.surveyId));
                // The event is logged even when the checks below keep the page from opening.
                Reporter.trackActionWithParams("查看评测项目", params);

                if (!TextUtils.isEmpty(info.imageUrl)) {
                    int type = info.surveyType;
                    int id = info.surveyId;
                    if (type >= 0 && id >= 0) {
                        // jump
                        Bundle bundle = new Bundle();
                        // Example: surveyId 12 and surveyType 3 open FXTestDetail with id "12"
                        // and type "3".
                        bundle.putString("id", String.valueOf(id));
                        bundle.putString("type", String.valueOf(type));
                        PageRouter.getInstance().open(getContext(), "FXTestDetail", bundle);
                    }
                }
            }

            @Override
            public void onAvatarClick(String data) {

            }

            @Override
            public void onCountClick(String data) {
                // Opens the survey progress page through the base class helper; data is not used.
                intentToActivity("FXSurveyProgress", null, -1);
            }

            @Override
            public void onSurveyProgressClick() {
                PageRouter.getInstance().open(getContext(), "FXSurveyProgress");
            }

            @Override
            public void onSurveyWeekClick() {
                // The week tab and the all tab open the same top-list page on different tabs.
                new TopListPageBuilder(getContext()).setWeekTab().navigate();
            }

            @Override
            public void onViewMoreClick() {
                new TopListPageBuilder(getContext()).setAllTab().navigate();
            }

            @Override
            public void onParticipateClick(String data) {
                // Logs an event, then opens the same all-tab list as onViewMoreClick.
                Reporter.trackAction("求测");
                new TopListPageBuilder(getContext()).setAllTab().navigate();
            }

            @Override
            public void onNineItemClick(CoverProductItem item) {
                Map<String, String> params = new HashMap<>();
                // The url is logged as given, empty or not, before the empty check.
                params.put("url", item.linkUrl);
                Reporter.trackActionWithParams("查看文章", params);

                if (!TextUtils.isEmpty(item.linkUrl)) {
                    openUrl(item.linkUrl);
                }
            }

            @Override
            public void onTenImageClick(String imageUrl) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    openUrl(imageUrl);
                }
            }

            @Override
            public void onDividerClick() {
                Reporter.trackAction("更多评测报告");
                PageRouter.getInstance().open(getContext(), "FXTestReport");
            }

            @Override
            public void onTwelveItemClick(CoverDetailItem detailItem) {
                Map<String, String> params = new HashMap<>();
                params.put("url", detailItem.linkUrl);
                Reporter.trackActionWithParams("查看文章", params);

                if (!TextUtils.isEmpty(detailItem.linkUrl)) {
                    openUrl(detailItem.linkUrl);
                }
            }

            @Override
            public void onThirteenItemClick(CoverAuthorItem authorItem) {
                // This handler, unlike the others, also checks for a null item.
                if (authorItem != null && !TextUtils.isEmpty(authorItem.linkUrl)) {
                    openUrl(authorItem.linkUrl);
                }
            }
        });

        // Declares that item changes never resize the recycler itself, so RecyclerView can skip
        // re-measuring it on each update.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * All links from the list end here. The url opens in FXWebView with back and share enabled,
     * and empty urls are ignored.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_need_back", true);
            bundle.putBoolean("is_need_share", true);
            bundle.putString("url", url);
            // Opened from this fragment with REQUEST_CODE_H5, the code onActivityResult checks
            // before reloading.
            PageRouter.getInstance().open(FXCoverFragment6.this, "FXWebView", bundle, REQUEST_CODE_H5);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The first home load runs after the base class finishes its own data setup.
        getPresenter().showHome();
    }

    @Override
    public void onReload() {
        getPresenter().showHome();
    }

    @Override
    public void updateAll(int type, List<TypedItem> data) {
        // Type 0 replaces everything and ends pull-to-refresh. Any other type appends a page and
        // ends load-more, so each spinner stops only when its own kind of result arrives.
        if (type == 0) {
            adapter.updateItems(data);
            mRefreshLayout.setRefresh(false);
        } else {
            adapter.addItems(data);
            mRefreshLayout.setLoad(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 0x64 and 0x66 for the web-view request reload the home list; other
        // codes, or results for other requests, leave the list as it is.
        if (requestCode == REQUEST_CODE_H5 && (resultCode == 0x64 || resultCode == 0x66)) {
            // 重新刷新
            getPresenter().showHome();
        }
    }
}
