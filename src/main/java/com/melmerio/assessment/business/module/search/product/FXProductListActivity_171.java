/*
 * Shows a paged, filterable list of products for one category. Above the list sit article,
 * question and related-category sections, and survey and feedback footers sit below it. The
 * activity is the view side of a presenter contract: it asks for pages through
 * loadProducts(pageNum, tagIds), and the presenter calls back into the refresh, load-more,
 * loading-state and show/hide methods. The shared state is the page counter pageNum and the chip
 * views inside layout_selected_tags, which hold the active tag filter. Every reload path resets
 * pageNum to 1 and reads the filter back from those chips. initViews wires the adapter and
 * listeners, and initData sets the title and starts the first load.
 */
package com.melmerio.assessment.business.module.search.product;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpActivity;
import com.melmerio.assessment.business.base.widget.divider.DividerBuilder;
import com.melmerio.assessment.business.module.search.adapter.ProductListAdapter;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.product.model.QuestionInfo;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;
import com.melmerio.assessment.business.module.search.product.view.SurveyInfoFooterView;
import com.melmerio.assessment.business.module.search.result.view.DeleteableTagView;
import com.melmerio.assessment.business.module.search.result.view.SceneTagPopup;
import com.melmerio.assessment.business.module.search.view.ArticleSummaryView;
import com.melmerio.assessment.business.module.search.view.FeedBackLoaderFooterView;
import com.melmerio.assessment.business.module.search.view.QuestionSummaryView;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXProductListActivity_171 extends
                                       FXMvpActivity<ProductListContract.ProductListPresenter>
        implements BaseQuickAdapter.RequestLoadMoreListener, ProductListContract.ProductListView {
    /**
     * Request codes whose results can trigger a refresh; onActivityResult compares both the
     * request code and the result code against these three values.
     */
    public static final int REQUEST_ARTICLE_DETAIL = 100;
    public static final int REQUEST_ARTICLE_LIST = 101;
    public static final int REQUEST_CODE_POST_CREATE = 102;

    /**
     * Page tracker shared by every instance. onResume and onPause report page visibility through
     * it, and the filter clicks log actions with the category id.
     */
    public static final AnalyticsHelper.PageTracker Reporter =
            AnalyticsHelper.createPageTracker("产品列表页");

    @BindView(R.id.text_related_category_1)
    TextView text_related_category_1;
    @BindView(R.id.text_related_category_2)
    TextView text_related_category_2;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.text_title)
    TextView text_title;
    @BindView(R.id.text_product_count) TextView text_product_count;
    @BindView(R.id.article_summary_view) ArticleSummaryView article_summary_view;
    @BindView(R.id.question_summary_view) QuestionSummaryView question_summary_view;
    @BindView(R.id.layout_related_category) View layout_related_category;
    @BindView(R.id.arrow_right) View arrow_right;
    @BindView(R.id.view_filter) View view_filter;
    @BindView(R.id.view_search) View view_search;
    @BindView(R.id.view_share) View view_share;
    @BindView(R.id.layout_selected_tags) LinearLayout layout_selected_tags;
    @BindView(R.id.layout_filter) View layout_filter;
    @BindView(R.id.appbar_layout) AppBarLayout appbar_layout;
    @BindView(R.id.horizontal_layout) HorizontalScrollView horizontal_layout;
    @BindView(R.id.divider) View divider;

    /**
     * Two fixed slots, filled in initViews from the bound views; refreshRelatedCategory never
     * shows more categories than this.
     */
    private TextView[] relatedCategoryViews = new TextView[2];
    private ProductListAdapter productAdapter;
    private SceneTagPopup filterPopup;
    private SurveyInfoFooterView surveyInfoFooter;
    private FeedBackLoaderFooterView footerLoader;
    /**
     * Comes from showSurveyInfoView; while it is null or empty, clicks on the feedback footer do
     * nothing.
     */
    private String surveyUrl;
    /**
     * 1-based index of the last requested page. It is incremented before a load-more request and
     * decremented on failure, so a retry asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Stays null until the presenter calls setShareInfo; before that, picking a channel neither
     * shares nor dismisses the dialog.
     */
    private ShareInfo shareInfo;
    private ShareDialog shareDialog;

    @Override
    protected ProductListContract.ProductListPresenter getCustomPresenter() {
        return new ProductListPresenter(this, this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_activity_product_list_171;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        relatedCategoryViews[0] = text_related_category_1;
        relatedCategoryViews[1] = text_related_category_2;

        shareDialog = new ShareDialog(this);
        // Limits the dialog to these six channels in this order.
        shareDialog.setShareTypes(ShareType.TYPE_WXGROUP, ShareType.TYPE_WX, ShareType.TYPE_WEIBO,
                ShareType.TYPE_QQ, ShareType.TYPE_QZONE, ShareType.TYPE_COPY);
        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType channel) {
                if (shareInfo != null) {
                    ShareDispatcher.dispatch(FXProductListActivity_171.this, channel, shareInfo);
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
                PageRouter.getInstance().open(FXProductListActivity_171.this, "FXSearch");
            }
        });

        footerLoader = new FeedBackLoaderFooterView(this);
        surveyInfoFooter = new SurveyInfoFooterView(this);
        productAdapter = new ProductListAdapter(this);
        // Final so the scroll listener below can query completely visible positions.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(productAdapter);
        recycler.addItemDecoration(
                new DividerBuilder(this).setHeight(1).setColor(Color.rgb(232, 232, 232)).build());
        // Load-more requests arrive in onLoadMoreRequested; the empty layout shows when the
        // adapter has no data.
        productAdapter.setEnableLoadMore(true);
        productAdapter.setOnLoadMoreListener(this, recycler);
        productAdapter.setEmptyView(R.layout.fx_search_refresh_empty);
        // The survey footer is added before the feedback loader, so it sits above it. Both start
        // GONE until setLoadingEnd or showSurveyInfoView reveals them.
        productAdapter.addFooterView(surveyInfoFooter);
        surveyInfoFooter.setVisibility(View.GONE);
        productAdapter.addFooterView(footerLoader);
        footerLoader.setVisibility(View.GONE);

        footerLoader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a survey URL the tap is ignored. When logged out, the survey opens only
                // from the login success callback, so a cancelled or failed login opens nothing.
                if (!TextUtils.isEmpty(surveyUrl)) {
                    if (ServiceLocator.getNetworkService().isLoggedIn()) {
                        //直接跳转到web页面
                        openSurveyWebView();
                    } else {
                        ServiceLocator.getNetworkService()
                                .login(FXProductListActivity_171.this, new LoginCallback() {
                                    @Override
                                    public void onSuccess() {
                                        super.onSuccess();
                                        //跳转到web页面
                                        openSurveyWebView();
                                    }
                                });
                    }
                }
            }
        });

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once scrolling stops, re-expands the app bar if the first item is fully visible
                // but the last is not. With 20 products, a first position of 0 and a last of 7
                // expands it. If all 20 fit, the last position is 19 (size - 1) and the bar is
                // left alone.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                    if (firstPosition == 0
                            && lastPosition < (productAdapter.getData().size() - 1)) {
                        appbar_layout.setExpanded(true, true);
                    }
                }
            }
        });
        filterPopup = new SceneTagPopup(this, layout_filter);
        view_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("categoryid", getPresenter().getCategoryId());
                Reporter.trackActionWithParams("筛选", params);
                // Opens the popup only if it is not already showing. The app bar is collapsed
                // without animation first. The height is measured in a posted runnable so it runs
                // after that collapse request. The popup then fills the space from the bottom of
                // layout_filter to the bottom of the screen, e.g. 1920 - 300 - 120 = 1500 px.
                if (!filterPopup.getPopupWindow().isShowing()) {
                    appbar_layout.setExpanded(false, false);
                    appbar_layout.post(new Runnable() {
                        @Override
                        public void run() {
                            filterPopup.getPopupWindow().setHeight(ScreenUtils.getScreenHeight()
                                    - ScreenUtils.getViewTop(layout_filter)
                                    - layout_filter.getHeight());
                            // Pre-selects the tags currently shown as chips, so the popup matches
                            // the active filter.
                            filterPopup.selectTags(getSelectedTagIds());
                            filterPopup.show();
                        }
                    });
                }
            }
        });

        filterPopup.setListener(new SceneTagPopup.OnTagsSelectedListener() {
            @Override
            public void onTagsSelected(List<SceneGroup.Tag> tags) {
                Map<String, String> params = new HashMap<>();
                params.put("categoryid", getPresenter().getCategoryId());
                Reporter.trackActionWithParams("筛选-确认", params);
                // A confirmed selection always restarts paging at page 1 and rebuilds the chip row
                // from scratch.
                pageNum = 1;

                layout_selected_tags.removeAllViews();
                ArrayList<String> tagIds = null;
                // An empty selection turns recommendations on and hides the chip row; otherwise
                // one deletable chip is added per tag.
                if (CollectionUtil.isEmpty(tags)) {
                    productAdapter.setShowRecommend(true);
                    horizontal_layout.setVisibility(View.GONE);
                } else {
                    productAdapter.setShowRecommend(false);
                    horizontal_layout.setVisibility(View.VISIBLE);
                    for (SceneGroup.Tag tag : tags) {
                        addTagView(tag);
                    }
                }

                // tagIds stays null for an empty selection. onRefresh and onLoadMoreRequested pass
                // an empty list from getSelectedTagIds in that case instead.
                if (!CollectionUtil.isEmpty(tags)) {
                    tagIds = new ArrayList<>();
                    for (SceneGroup.Tag tag : tags) {
                        tagIds.add(tag.id);
                    }
                }
                getPresenter().loadProducts(pageNum, tagIds);
            }
        });
    }

    private void openSurveyWebView() {
        Bundle b = new Bundle();
        b.putString("url", surveyUrl);
        PageRouter.getInstance()
                .open(FXProductListActivity_171.this, "FXWebView", b);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // handleIntent decides whether the new intent changes what is shown. Only then are the
        // title and list reloaded from page 1.
        boolean needUpdate = getPresenter().handleIntent(intent);
        if (needUpdate) {
            initData();
        }
    }

    @Override
    protected void initData() {
        // The title text comes from the presenter's getCategoryName.
        text_title.setText(getPresenter().getCategoryName());
        onRefresh();
    }

    /**
     * Reloads page 1 with the current chip filter; initData, onReload and onActivityResult all go
     * through here.
     */
    public void onRefresh() {
        pageNum = 1;
        getPresenter().loadProducts(pageNum, getSelectedTagIds());
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void refreshArticle(ArticleInfo articleInfo) {
        article_summary_view.setArticles(articleInfo);
    }

    @Override
    public void refreshQuestion(QuestionInfo question) {
        question_summary_view.setQuestions(question);
        question_summary_view.setCategoryName(getPresenter().getCategoryName());
    }

    @Override
    public void refreshRelatedCategory(List<ProductListModel.Category> categories) {
        // A null or empty list collapses the section to zero height rather than changing its
        // visibility. The other branch restores WRAP_CONTENT at its end, so the two paths undo
        // each other.
        if (CollectionUtil.isEmpty(categories)) {
            hideRelatedCategory();
        } else {
            //最多显示两个小类
            if (categories.size() > 2) {
                arrow_right.setVisibility(View.VISIBLE);

                layout_related_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCategory(getPresenter().getCategoryId());
                    }
                });
            } else {
                arrow_right.setVisibility(View.INVISIBLE);

                layout_related_category.setOnClickListener(null);
            }

            // Hides both slots first so one left over from a longer earlier list disappears, e.g.
            // going from two categories to one hides the second slot.
            for (TextView view : relatedCategoryViews) {
                view.setVisibility(View.GONE);
            }

            // Caps at two: 5 categories fill both slots, and 1 category fills only slot 0.
            int size = categories.size() > 2 ? 2 : categories.size();

            for (int i = 0; i < size; i++) {
                final ProductListModel.Category category = categories.get(i);
                relatedCategoryViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 1 opens another product list for that category, and status 4
                        // opens a test detail page with the category's survey_id. Any other status
                        // makes the tap do nothing.
                        if (category.status == 1) {
                            new ProductListRequestBuilder(FXProductListActivity_171.this)
                                    .setCategoryId(category.category_id)
                                    .navigate();
                        } else if (category.status == 4) {
                            Bundle b = new Bundle();
                            b.putString("id", category.survey_id);
                            PageRouter.getInstance()
                                    .open(FXProductListActivity_171.this, "FXTestDetail", b);
                        }
                    }
                });

                relatedCategoryViews[i].setVisibility(View.VISIBLE);
                relatedCategoryViews[i].setText(category.category_name);
            }

            ViewGroup.LayoutParams params = layout_related_category.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layout_related_category.setLayoutParams(params);
        }
    }

    @Override
    public void setProductNum(int productNum) {
        text_product_count.setText("共" + productNum + "款单品");
    }

    @Override
    public void refreshProductList(List<ProductModel> products) {
        // Replaces all adapter data for a page-1 result; loadmoreProductList appends later pages
        // instead.
        productAdapter.setNewData(products);
    }

    @Override
    public void loadmoreProductList(List<ProductModel> products) {
        productAdapter.addData(products);
    }

    @Override
    public void setSceneTagFilter(final SceneGroup sceneGroup) {
        if (sceneGroup == null || CollectionUtil.isEmpty(sceneGroup.scene_groups)) {
            view_filter.setVisibility(View.GONE);
        } else {
            view_filter.setVisibility(View.VISIBLE);
            filterPopup.setData(sceneGroup);
        }
    }

    @Override
    public void setLoadingEnd() {
        // The true argument hides the adapter's own end-of-list view, and both footers are
        // revealed in its place. The survey footer becomes visible here even if hideSurveyInfoView
        // ran earlier.
        productAdapter.loadMoreEnd(true);
        surveyInfoFooter.setVisibility(View.VISIBLE);
        footerLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadingFail() {
        // Guards against a failure reported before initViews created the adapter. A failed page 3
        // sets pageNum back to 2, so the next load-more asks for page 3 again. Page 1 is never
        // decremented.
        if (productAdapter != null) {
            productAdapter.loadMoreFail();
            footerLoader.setVisibility(View.GONE);
            if (pageNum > 1) {
                pageNum--;
            }
        }
    }

    @Override
    public void setLoadingComplete() {
        productAdapter.loadMoreComplete();
    }

    @Override
    public void onLoadMoreRequested() {
        // Increments before the request so the number sent is the next unseen page; setLoadingFail
        // undoes it on failure.
        pageNum++;
        getPresenter().loadProducts(pageNum, getSelectedTagIds());
    }

    /**
     * Builds a chip that stores the tag id. Chips in layout_selected_tags are what
     * getSelectedTagIds reads as the active filter.
     */
    private void addTagView(final SceneGroup.Tag tag) {
        final DeleteableTagView tagView = new DeleteableTagView(FXProductListActivity_171.this);
        tagView.setTagId(tag.id);
        tagView.setText(tag.name);
        tagView.setOnDeleteListener(new DeleteableTagView.OnDeleteListener() {
            @Override
            public void onDelete(DeleteableTagView view) {
                // Deleting a chip restarts at page 1 with the remaining tags. When none remain,
                // recommendations return and the row hides; otherwise the row stays visible.
                pageNum = 1;
                layout_selected_tags.removeView(tagView);
                ArrayList<String> tagIds = getSelectedTagIds();
                if (CollectionUtil.isEmpty(tagIds)) {
                    productAdapter.setShowRecommend(true);
                    horizontal_layout.setVisibility(View.GONE);
                } else {
                    productAdapter.setShowRecommend(false);
                }
                getPresenter().loadProducts(pageNum, tagIds);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spaces consecutive chips 25 dp apart inside the horizontal scroll row.
        params.rightMargin = DensityUtil.dp2px(25.0F);
        layout_selected_tags.addView(tagView, params);
    }

    /**
     * Returns a new, possibly empty list of tag ids in chip order. Each child is cast to
     * DeleteableTagView, so only such views may be added to layout_selected_tags.
     */
    private ArrayList<String> getSelectedTagIds() {
        ArrayList<String> tagIds = new ArrayList<>();
        if (layout_selected_tags.getChildCount() != 0) {
            for (int i = 0; i < layout_selected_tags.getChildCount(); i++) {
                DeleteableTagView tagView =
                        (DeleteableTagView) layout_selected_tags.getChildAt(i);
                tagIds.add(tagView.getTagId());
            }
        }

        return tagIds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only when both codes are among the three constants. For example, requestCode
        // 100 with resultCode 102 refreshes, but resultCode -1 (RESULT_OK) does not.
        if (requestCode == REQUEST_ARTICLE_DETAIL || requestCode == REQUEST_ARTICLE_LIST
                || requestCode == REQUEST_CODE_POST_CREATE) {
            if (resultCode == REQUEST_ARTICLE_LIST || resultCode == REQUEST_ARTICLE_DETAIL
                    || resultCode == REQUEST_CODE_POST_CREATE) {
                onRefresh();
            }
        }
    }

    /**
     * Base-class hooks: a load status view is wanted, the base title bar is not (the layout has
     * its own back button), and ButterKnife binding is on.
     */
    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses an open share dialog when the activity is destroyed.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    @Override
    protected boolean isNeedButterKnife() {
        return true;
    }

    @Override
    public void hideArticleView() {
        // Zero height collapses the view while it stays VISIBLE; showArticleView restores
        // WRAP_CONTENT. The question and related-category sections use the same pattern.
        ViewGroup.LayoutParams params = article_summary_view.getLayoutParams();
        params.height = 0;
        article_summary_view.setLayoutParams(params);
    }

    @Override
    public void showArticleView() {
        ViewGroup.LayoutParams params = article_summary_view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        article_summary_view.setLayoutParams(params);
    }

    @Override
    public void hideQuestionView() {
        ViewGroup.LayoutParams params = question_summary_view.getLayoutParams();
        params.height = 0;
        question_summary_view.setLayoutParams(params);
    }

    @Override
    public void showQuestionView() {
        ViewGroup.LayoutParams params = question_summary_view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        question_summary_view.setLayoutParams(params);
    }

    @Override
    public void hideSurveyInfoView() {
        surveyInfoFooter.setVisibility(View.GONE);
    }

    @Override
    public void showSurveyInfoView(SurveyInfo surveyInfo) {
        surveyInfoFooter.setVisibility(View.VISIBLE);
        surveyInfoFooter.setSurveyInfo(surveyInfo);
        // Caches the URL that the feedback footer's click handler opens, directly or after login.
        surveyUrl = surveyInfo.survey_url;
    }

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    public void hideRelatedCategory() {
        ViewGroup.LayoutParams params = layout_related_category.getLayoutParams();
        params.height = 0;
        layout_related_category.setLayoutParams(params);
    }

    private void openCategory(String categoryId) {
        Bundle b = new Bundle();
        b.putString("id", categoryId);
        PageRouter.getInstance().open(this, "FXCategory", b);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Reporter.resumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Map<String, String> params = new HashMap<>();
        // Substitutes an empty string for a null category id before reporting the page pause.
        params.put("categoryid",
                getPresenter().getCategoryId() == null ? "" : getPresenter().getCategoryId());

        Reporter.pausePageWithParams(this, params);
    }
}
