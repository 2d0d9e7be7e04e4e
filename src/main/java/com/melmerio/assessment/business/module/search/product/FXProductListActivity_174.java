/*
 * Shows a paged, filterable product list for one category and hands all data decisions to a
 * SearchProductContract presenter, which calls back through the view methods below to fill the
 * adapter. initViews wires the share dialog, the search entry, the list adapter with load-more and
 * a feedback footer, the scroll-driven floating filter bar, the tag filter popup and the adapter's
 * numbered item actions. pageIndex is the shared paging state: refreshes and tag changes reset it
 * to 1, each load-more request raises it before loading, and a failed load steps it back so the
 * same page is asked for again. Lifecycle hooks report page analytics and reload the list on a new
 * intent or on certain activity results.
 */
package com.melmerio.assessment.business.module.search.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.analytics.AnalyticsHelper.PageTracker;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpActivity;
import com.melmerio.assessment.business.module.search.adapter.SearchAdapter;
import com.melmerio.assessment.business.module.search.adapter.model.FilterBarModel;
import com.melmerio.assessment.business.module.search.adapter.model.SelectedTagModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;
import com.melmerio.assessment.business.module.search.product.view.FilterBarView;
import com.melmerio.assessment.business.module.search.result.view.SceneTagPopup;
import com.melmerio.assessment.business.module.search.view.FeedBackLoaderFooterView;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.BitmapUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DateUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.view.MyPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXProductListActivity_174 extends FXMvpActivity<SearchProductContract.SearchProductPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, SearchProductContract.SearchProductView {
    /**
     * Static page tracker shared by every instance; filter actions and the resume/pause reports
     * below all go through it.
     */
    public static final PageTracker Reporter = AnalyticsHelper.createPageTracker("产品列表页");
    @BindView(R.id.view_search)
    View view_search;
    @BindView(R.id.view_share)
    View view_share;
    @BindView(R.id.view_filter_bar)
    FilterBarView view_filter_bar;
    @BindView(R.id.title_bar)
    View title_bar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.text_title)
    TextView text_title;

    private SearchAdapter productAdapter;
    private FeedBackLoaderFooterView feedbackFooter;


    /**
     * Page most recently requested, counting from 1. Example: after two load-more requests it is
     * 3, and a failure on that request brings it back to 2.
     */
    private int pageIndex = 1;
    private SceneTagPopup filterPopup;
    private ShareDialog shareDialog;

    /**
     * Built on the first showSurveyPopup call and reused afterwards.
     */
    private MyPopupWindow surveyPopup;


    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_activity_product_list_174;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected boolean isNeedButterKnife() {
        return true;
    }

    @Override
    protected  SearchProductContract.SearchProductPresenter getCustomPresenter() {
        return new SearchProductPresenter(this, this);
    }

    @Override
    protected void initViews() {
        // Every listener, the adapter, the footer and both popups are created here, and the view
        // callbacks further down use them, so those callbacks expect initViews to have run.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });

        shareDialog = new ShareDialog(this);
        shareDialog.setShareTypes(
                ShareType.TYPE_WXGROUP,
                ShareType.TYPE_WX,
                ShareType.TYPE_WEIBO,
                ShareType.TYPE_QQ,
                ShareType.TYPE_QZONE,
                ShareType.TYPE_COPY);
        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType shareType) {
                // Share data is read from the presenter at tap time; when it is null the tap does
                // nothing and the dialog stays open.
                ShareInfo shareInfo = getPresenter().getShareInfo();
                if (shareInfo != null) {
                    // For a share with a non-empty mini program id the image is replaced by a
                    // bitmap stitched from visible list rows, which is null when no qualifying row
                    // is visible.
                    if (shareInfo.mini_program != null
                            && !TextUtils.isEmpty(shareInfo.mini_program.mini_program_id)) {
                        shareInfo.image = stitchShareBitmap();
                    }

                    ShareDispatcher.dispatch(FXProductListActivity_174.this, shareType, shareInfo);
                    shareDialog.dismiss();
                }
            }
        });

        view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show();
            }
        });

        view_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouter.getInstance().open(FXProductListActivity_174.this, "FXSearch");
            }
        });


        //recycler
        feedbackFooter = new FeedBackLoaderFooterView(this);
        productAdapter = new SearchAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(productAdapter);

        // With load-more enabled the adapter calls onLoadMoreRequested on this activity as the
        // list reaches its end.
        productAdapter.setEnableLoadMore(true);
        productAdapter.setOnLoadMoreListener(this, recycler);
        productAdapter.setEmptyView(R.layout.fx_search_refresh_empty);
        // The feedback footer sits below all items but stays hidden until loadingEnd reports the
        // last page; loadingFail hides it again.
        productAdapter.addFooterView(feedbackFooter);
        feedbackFooter.setVisibility(View.GONE);
        feedbackFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens without a jump URL; a logged-out user must log in first, and the
                // web view then opens only from the login success callback.
                if (!TextUtils.isEmpty(getPresenter().getJumpUrl())) {
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        openWebView();
                    } else {
                        ServiceLocator.getNetworkService().login(FXProductListActivity_174.this, new LoginCallback() {
                            @Override
                            public void onSuccess() {
                                super.onSuccess();
                                openWebView();
                            }
                        });
                    }
                }
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The presenter returns -1 to keep the floating filter bar hidden; otherwise the
                // bar shows once the first visible position, less the header rows, reaches the
                // threshold. Example: threshold 3 with 1 header shows the bar when the first
                // visible layout position is 4 or more.
                int scrollThreshold = getPresenter().getScrollThreshold(5);
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                if (scrollThreshold > -1 && firstVisibleItemPosition - productAdapter.getHeaderLayoutCount() >= scrollThreshold) {
                    view_filter_bar.setVisibility(View.VISIBLE);
                } else {
                    view_filter_bar.setVisibility(View.INVISIBLE);
                }
            }
        });



        // Starts invisible; only the scroll listener makes it visible.
        view_filter_bar.setVisibility(View.INVISIBLE);
        // The popup is anchored to the title bar, and showFilterPopup sizes it to the space below
        // that bar.
        filterPopup = new SceneTagPopup(this, title_bar);
        filterPopup.setListener(new SceneTagPopup.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(List<SceneGroup.Tag> selectedTags) {
                Map<String, String> map = new HashMap<>();
                map.put("categoryid", getPresenter().getCategoryId());
                Reporter.trackActionWithParams("筛选-确认", map);
                // The recommend section is shown only when the selection is empty; the list then
                // restarts at page 1 with the chosen tags.
                productAdapter.setShowRecommend(CollectionUtil.isEmpty(selectedTags));
                pageIndex = 1;
                getPresenter().loadProductsByTags(pageIndex, selectedTags);
            }
        });

        productAdapter.setOnItemActionListener(new MultiItemAdapter.ItemActionListener<MultiItemEntity>() {
            @Override
            public void onItemAction(int actionType, int position, MultiItemEntity child, Bundle args) {
                // Action codes come from the adapter: 1 opens the category page for the current
                // category id, 2 shows the survey popup, 3 logs the filter tap and opens the
                // filter popup, 4 reloads with a selected-tag model's tags, 5 and 6 pass filter
                // clearing and filter bar refresh to the presenter; other codes are ignored.
                switch (actionType) {
                    case 1:
                        Bundle bundle = new Bundle();
                        bundle.putString("id", getPresenter().getCategoryId());
                        PageRouter.getInstance().open(FXProductListActivity_174.this, "FXCategory", bundle);
                        break;
                    case 2:
                        // Cases 2 and 4 act only when the tapped entity has the expected model
                        // type.
                        if(child instanceof FilterBarModel){
                            showSurveyPopup((FilterBarModel) child);
                        }
                        break;
                    case 3:
                        //埋点
                        Map<String, String> map = new HashMap<>();
                        map.put("categoryid", getPresenter().getCategoryId());
                        Reporter.trackActionWithParams("筛选", map);
                        showFilterPopup();
                        break;
                    case 4:
                        if (child instanceof SelectedTagModel) {
                            List<SceneGroup.Tag> selectedTags = ((SelectedTagModel) child).selectedTags;
                            productAdapter.setShowRecommend(CollectionUtil.isEmpty(selectedTags));
                            pageIndex = 1;
                            getPresenter().loadProductsByTags(pageIndex, selectedTags);
                        }
                        break;
                    case 5:
                        getPresenter().clearFilters();
                        break;
                    case 6:
                        getPresenter().refreshFilterBar();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // Stitches up to two visible items of view types 8 and 7 into one bitmap for the share card
    private Bitmap stitchShareBitmap() {
        // The presenter decides whether a holder's view type qualifies by checking it against this
        // array.
        int[] supportedItemTypes = new int[]{8, 7};
        Bitmap bitmap = null;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // With no laid-out rows the layout manager reports RecyclerView.NO_POSITION (-1), and the
        // method returns null.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < firstVisibleItemPosition) {
            return bitmap;
        }

        int supportedItemCount = 0;
        // Walks forward from the first visible position toward the last visible one, skipping
        // holders that are not laid out or whose view type does not qualify.
        for (int i = firstVisibleItemPosition; i < lastVisibleItemPosition && supportedItemCount < 2; i++) {
            RecyclerView.ViewHolder viewHolder = recycler.findViewHolderForLayoutPosition(i);
            if (viewHolder != null && getPresenter().isSupportedViewType(supportedItemTypes, viewHolder.getItemViewType())) {
                // Each qualifying row is drawn to a bitmap and merged onto the accumulated one,
                // which starts as null.
                bitmap = BitmapUtil.mergeBitmaps(bitmap, ScreenUtils.createViewBitmap(viewHolder.itemView), true);
                // Stops as soon as the merged image is at least as tall as it is wide, which can
                // end the loop after a single row.
                if (bitmap.getHeight() >= bitmap.getWidth()) {
                    break;
                }
                supportedItemCount++;
            }
        }

        return bitmap;
    }

    private void showFilterPopup() {
        // Does nothing while the popup is already showing, so a repeated tap does not reset its
        // selection.
        if (!filterPopup.getPopupWindow().isShowing()) {
            // Fills the screen below the title bar: e.g. screen height 1920, title bar top 60 and
            // bar height 120 give a popup height of 1740.
            filterPopup.getPopupWindow().setHeight(ScreenUtils.getScreenHeight() - ScreenUtils.getViewTop(title_bar) - title_bar.getHeight());
            // Preselects the tags the presenter currently applies, so the popup reflects the
            // active filter.
            filterPopup.selectTags(getPresenter().getFilterTagIds());
            filterPopup.show();
        }
    }

    /**
     * Puts the separator between each pair of strings and none at the ends; an empty list gives an
     * empty string. Example: [a, b, c] with '、' gives "a、b、c", and [a] gives "a".
     */
    private String joinWithSeparator(List<String> list, char separator){
        String s = "";
        if(CollectionUtil.isEmpty(list)){
            return s;
        }
        StringBuilder sb = new StringBuilder(list.get(0));
        for(int i = 1; i < list.size(); i++){
            sb.append(separator);
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * Opens the router's web view page on the presenter's jump URL; the feedback footer calls it
     * only after checking that URL is non-empty.
     */
    private void openWebView() {
        Bundle bundle = new Bundle();
        bundle.putString("url", getPresenter().getJumpUrl());
        PageRouter.getInstance().open(FXProductListActivity_174.this, "FXWebView", bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads from page 1 only when the presenter's handleIntent returns true.
        if (getPresenter().handleIntent(intent)) {
            initData();
        }
    }

    @Override
    protected void initData() {
        onRefresh();
    }

    /**
     * Restarts paging and reloads with the presenter's current filter tag ids; initData, onReload
     * and qualifying activity results all come through here.
     */
    public void onRefresh() {
        pageIndex = 1;
        getPresenter().loadProducts(pageIndex, getPresenter().getFilterTagIds());
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void refreshAll(List<MultiItemEntity> entities) {
        // Replaces all adapter data, whereas loadmoreProductList appends to it.
        productAdapter.setNewData(entities);
    }

    @Override
    public void loadmoreProductList(List<MultiItemEntity> entities) {
        productAdapter.addData(entities);
    }

    @Override
    public void setSceneTagFilter(SceneGroup sceneGroup) {
        if (sceneGroup == null || CollectionUtil.isEmpty(sceneGroup.scene_groups)) {
            // Without scene groups the filter entry is hidden and the popup keeps whatever data it
            // was given before.
            view_filter_bar.setFilterVisible(false);
            return;
        }

        view_filter_bar.setFilterVisible(true);
        filterPopup.setData(sceneGroup);
    }

    @Override
    public void loadingEnd() {
        // Passing true hides the adapter's end-of-list load-more view; the feedback footer is
        // shown in its place.
        productAdapter.loadMoreEnd(true);
        feedbackFooter.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadingFail() {
        // Guarded for calls that arrive before initViews has built the adapter.
        if (productAdapter != null) {
            // Steps back so the next load-more asks again for the page that failed; the index
            // never drops below 1.
            if (pageIndex > 1) {
                pageIndex--;
            }
            productAdapter.loadMoreFail();
            feedbackFooter.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadingComplete() {
        productAdapter.loadMoreComplete();
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: the page number is raised before the request, so from page 1 this asks
        // for page 2.
        getPresenter().loadProducts(++pageIndex, getPresenter().getFilterTagIds());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result codes 100, 101 and 102 reload the list; other results and the request code
        // are ignored.
        if (resultCode == 101
                || resultCode == 100
                || resultCode == 102) {
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the share dialog if it is still open so its window does not outlive the
        // activity.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    public List<MultiItemEntity> getDataSet() {
        return productAdapter.getData();
    }

    @Override
    public int getHeaderCount() {
        return productAdapter.getHeaderLayoutCount();
    }

    /**
     * Not part of the view contract; forces the adapter to rebind every row.
     */
    public void notifyDataSetChanged(){
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void addItems(int position, List<MultiItemEntity> items) {
        productAdapter.addData(position, items);
    }

    @Override
    public void removeItem(int position) {
        productAdapter.remove(position);
    }

    @Override
    public void setTitle(String title) {
        text_title.setText(title);
    }

    @Override
    public void setFilterBarModel(final FilterBarModel model) {
        // Each call updates the bar and replaces both click listeners, so the tip listener holds
        // the latest model.
        view_filter_bar.setCount(model.count);
        view_filter_bar.setFilterVisible(model.showFilter);
        view_filter_bar.setTipVisible(model.showTip);
        view_filter_bar.setOnFilterClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPopup();
            }
        });
        view_filter_bar.setOnTipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSurveyPopup(model);

            }
        });
    }

    private void showSurveyPopup(FilterBarModel model) {
        // The popup is built and filled from the model only on the first call; later calls show
        // the same content whatever model they pass.
        if(surveyPopup == null){
            MyPopupWindow.Builder builder = new MyPopupWindow.Builder(this).
                    setLayout(R.layout.fx_pop_survey_record)
                    .setParent(getWindow().getDecorView().getRootView())
                    .setBackground(new ColorDrawable(Color.TRANSPARENT))
                    .setAnimationStyle(R.style.bottomPopwindowAnimation)
                    .setFocusable(true)
                    .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setHeight(160)
                    .setAlpha(0.6f)
                    .setGravity(Gravity.BOTTOM);
            surveyPopup = builder.create();
            View view = surveyPopup.getView();
            View dismiss = view.findViewById(R.id.view_close);
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    surveyPopup.dismiss();
                }
            });

            TextView text_title = view.findViewById(R.id.text_title);
            text_title.setText("共评测" + model.count + "款单品");
            SurveyInfo surveyInfo = model.surveyInfo;
            View layout_item = view.findViewById(R.id.layout_item);
            TextView text_item = view.findViewById(R.id.text_item);
            // Each section hides when its data is empty: no subject description, no agency list, a
            // finish time of 0 or a survey id of 0.
            if(TextUtils.isEmpty(surveyInfo.subject_desc)){
                layout_item.setVisibility(View.GONE);
            } else {
                layout_item.setVisibility(View.VISIBLE);
                text_item.setText(surveyInfo.subject_desc);
            }
            View layout_org = view.findViewById(R.id.layout_org);
            TextView text_org = view.findViewById(R.id.text_org);
            if(CollectionUtil.isEmpty(surveyInfo.test_agency_list)){
                layout_org.setVisibility(View.GONE);
            } else {
                layout_org.setVisibility(View.VISIBLE);
                text_org.setText(joinWithSeparator(surveyInfo.test_agency_list, '、'));
            }
            view.findViewById(R.id.layout_date);
            TextView text_date = view.findViewById(R.id.text_date);
            View view_record = view.findViewById(R.id.view_record);
            if(surveyInfo.finish_time == 0) {
                text_date.setVisibility(View.GONE);
            } else {
                text_date.setVisibility(View.VISIBLE);
                text_date.setText("评测完成于 " + DateUtil.formatDate("yyyy.MM", surveyInfo.finish_time));
            }
            if(surveyInfo.survey_id == 0) {
                view_record.setVisibility(View.GONE);
            } else {
                view_record.setVisibility(View.VISIBLE);
                view_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The survey id goes to the test detail page as a string under "id".
                        bundle.putString("id", String.valueOf(surveyInfo.survey_id));
                        PageRouter.getInstance().open(FXProductListActivity_174.this, "FXTestDetail", bundle);
                    }
                });
            }
        }

        surveyPopup.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Reporter.resumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        Map<String, String> map = new HashMap<>();
        // A null category id is reported as an empty string, so the parameter map never holds
        // null.
        map.put("categoryid", getPresenter().getCategoryId() == null ? "" : getPresenter().getCategoryId());
        Reporter.pausePageWithParams(this,map);
    }
}
