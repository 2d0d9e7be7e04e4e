/*
 * A ranking list screen in MVP style: the presenter loads rows for the all-time or weekly tab and
 * calls back refresh, loadmore and the loading* methods, which feed the adapter. A floating copy
 * of the top bar appears once scrolling passes the top bar row inside the list. Tab switches
 * reload from offset 0, and load-more passes the count of type-5 rows as the offset. The first
 * refresh posts a one-time guide that highlights rows and then shows the rule popup. The screen
 * also wires the share dialog, the search page and the survey entry.
 */
package com.melmerio.assessment.business.module.test.toplist;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.app.hubert.library.HighLight;
import com.app.hubert.library.NewbieGuide;
import com.app.hubert.library.OnGuideChangedListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.adapter.MultiItemAdapter;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpActivity;
import com.melmerio.assessment.business.module.test.toplist.adapter.ToplistAdapter;
import com.melmerio.assessment.business.module.test.toplist.model.QiuceingItemModel;
import com.melmerio.assessment.business.module.test.toplist.model.TopbarModel;
import com.melmerio.assessment.business.module.test.toplist.view.ToplistTopBarView;
import com.melmerio.assessment.lib.share.ShareDispatcher;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.lib.share.ShareType;
import com.melmerio.assessment.lib.share.view.ShareDialog;
import com.melmerio.assessment.lib.share.view.SharePanel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.melmerio.assessment.view.MyPopupWindow;

import java.util.List;

/**
 * Acts both as the presenter's view, through refresh, loadmore, notifyItemChanged and the rest,
 * and as the adapter's load-more listener.
 */
public class FXToplistActivity extends FXMvpActivity<TopListContract.TopListPresenter> implements BaseQuickAdapter.RequestLoadMoreListener, TopListContract.TopListView {

    @BindView(R.id.view_search)  View             view_search;
    @BindView(R.id.view_share)   View             view_share;
    @BindView(R.id.view_top_bar) ToplistTopBarView view_top_bar;
    @BindView(R.id.recycler)     RecyclerView     recycler;
    /**
     * Fields are assigned by FXToplistActivity_Unbinder because isNeedButterKnife returns true.
     * view_start_qiuce is shown only while the presenter supplies a non-empty survey URL.
     */
    @BindView(R.id.view_start_qiuce) View             view_start_qiuce;

    private ToplistAdapter itemAdapter;
    /**
     * Created on the first showRulePopup call and reused afterwards.
     */
    private MyPopupWindow  rulePopup;
    private ShareDialog    shareDialog;
    /**
     * Makes sure only the first refresh posts the guide.
     */
    private boolean        firstLoad = true;

    @Override
    protected TopListContract.TopListPresenter getCustomPresenter() {
        return new TopListPresenterImpl(this, this);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_activity_test_toplist;
    }

    @Override
    protected void initViews() {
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
                ShareType.TYPE_COPY
        );
        shareDialog.setOnShareListener(new SharePanel.OnShareListener() {
            @Override
            public void onShare(ShareType type) {
                // If the presenter has no share info, nothing is dispatched and the dialog stays
                // open.
                ShareInfo info = getPresenter().getShareInfo();
                if (info != null) {
                    // When a mini-program id is present, a bitmap of the recycler replaces the
                    // info's image before dispatch.
                    if (info.mini_program != null && !TextUtils.isEmpty(info.mini_program.mini_program_id)) {
                        info.image = ScreenUtils.createViewBitmap(recycler);
                    }

                    ShareDispatcher.dispatch(FXToplistActivity.this, type, info);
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
                Bundle bundle = new Bundle();
                // Passed under "survey_url", the extra the search screen reads in onCreate.
                bundle.putString("survey_url", getPresenter().getSurveyUrl());
                PageRouter.getInstance().open(FXToplistActivity.this, "FXTestSearch", bundle);
            }
        });

        itemAdapter = new ToplistAdapter(this);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(itemAdapter);
        itemAdapter.setEnableLoadMore(true);
        // Registers this activity, so reaching the end of the list calls onLoadMoreRequested.
        itemAdapter.setOnLoadMoreListener(this, recycler);
        itemAdapter.setEmptyView(R.layout.fx_search_refresh_empty);

        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int topbarIndex = getPresenter().getTopbarPosition();
                int first = layoutManager.findFirstVisibleItemPosition();
                // topbarIndex already counts the header rows. For example, with 1 header and the
                // top bar at index 3, the floating bar shows once the first visible position is 4
                // or more. An index of -1 keeps it hidden.
                if (topbarIndex > -1 && first >= topbarIndex) {
                    view_top_bar.setVisibility(View.VISIBLE);
                } else {
                    view_top_bar.setVisibility(View.GONE);
                }
            }
        });

        // Starts hidden; the scroll listener above decides its visibility after that.
        view_top_bar.setVisibility(View.GONE);
        view_top_bar.setOnClickHandler(new ToplistTopBarView.OnTabActionListener() {
            @Override
            public void onTabAction(View v, ToplistTopBarAction action) {
                switch (action) {
                    case TAB_ALL:
                    case TAB_WEEK:
                        // onRefresh reads the tab already selected on view_top_bar and reloads
                        // from offset 0. The in-list top bar row is then notified so it matches
                        // the floating bar.
                        onRefresh();
                        int topbarIndex = getPresenter().getTopbarPosition();
                        if (topbarIndex >= 0) {
                            itemAdapter.notifyItemChanged(topbarIndex);
                        }
                        break;

                    case RULE_TIP:
                        showRulePopup();
                        break;
                }
            }
        });

        itemAdapter.setItemActionListener(new MultiItemAdapter.ItemActionListener<MultiItemEntity>() {
            @Override
            public void onItemAction(int type, int position, MultiItemEntity entity, Bundle data) {
                handleItemClick(type, position, entity);
            }
        });

        view_start_qiuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same rule as the search screen: open the survey URL when the network
                // is available, otherwise call login.
                if (ServiceLocator.getNetworkService().isNetworkAvailable()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", getPresenter().getSurveyUrl());
                    PageRouter.getInstance().open(FXToplistActivity.this, "FXWebView", bundle);
                } else {
                    ServiceLocator.getNetworkService().login(FXToplistActivity.this);
                }
            }
        });
    }

    /**
     * The type codes come from the adapter. 1 or 2 copy the clicked top bar model onto the
     * floating bar and reload. 3 shows the rules, 4 opens the progress page and 5 toggles follow
     * for that row. Any other code is ignored.
     */
    private void handleItemClick(int type, int position, MultiItemEntity entity) {
        switch (type) {
            case 1:
            case 2:  // top bar关注全部与关注本周
                view_top_bar.setModel((TopbarModel) entity);
                onRefresh();
                break;

            case 3: // 榜单规则信息
                showRulePopup();
                break;

            case 4:
                PageRouter.getInstance().open(this, "FXSurveyProgress");
                break;

            case 5:     // 关注
                getPresenter().toggleFollow((QiuceingItemModel) entity, position);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Data reloads only when the presenter reports that it accepted the new intent.
        if (getPresenter().handleIntent(intent)) {
            initData();
        }
    }

    @Override
    protected void initData() {
        // 设置当前的TAB
        if ("week".equals(getPresenter().getTab())) {
            view_top_bar.setPageTab(ToplistPageTab.TAB_WEEK);
        } else {
            view_top_bar.setPageTab(ToplistPageTab.TAB_ALL);
        }

        // 开始加载
        getPresenter().loadTopList(view_top_bar.getCurrentPageTab());
    }

    /**
     * Always reloads from offset 0 for the current tab.
     */
    public void onRefresh() {
        if (view_top_bar.getCurrentPageTab() == ToplistPageTab.TAB_WEEK) {
            getPresenter().loadWeek(0);
        } else {
            getPresenter().loadAll(0);
        }
    }

    @Override
    public void onReload() {
        getPresenter().loadTopList(view_top_bar.getCurrentPageTab());
    }

    @Override
    public void refresh(List<MultiItemEntity> data) {
        itemAdapter.setNewData(data);

        // 首次加载, 等待页面加载视图绘制完成
        if (firstLoad) {
            // Posting defers showGuide until after layout, because it looks up row views with
            // getChildAt.
            recycler.post(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            });

            // Cleared after the post, so later refreshes never show the guide again.
            firstLoad = false;
        }
    }

    @Override
    public void loadmore(List<MultiItemEntity> data) {
        itemAdapter.addData(data);
    }

    @Override
    public void loadingEnd() {
        itemAdapter.loadMoreEnd();
    }

    @Override
    public void loadingFail() {
        itemAdapter.loadMoreFail();
    }

    @Override
    public void loadingComplete() {
        itemAdapter.loadMoreComplete();
    }

    @Override
    public void onLoadMoreRequested() {
        // The offset counts only type-5 rows. For example, 20 type-5 rows plus one top bar row
        // give offset 20.
        int qiuctsize = getPresenter().countOfType(5);
        if (view_top_bar.getCurrentPageTab() == ToplistPageTab.TAB_WEEK) {
            getPresenter().loadWeek(qiuctsize);
        } else {
            getPresenter().loadAll(qiuctsize);
        }
    }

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
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /*****************************************************************************
     *
     * 以下是对切面的实现
     *
     **************************************************************************/

    @Override
    protected boolean isNeedButterKnife() {
        return true;
    }

    @Override
    public List<MultiItemEntity> getDataSet() {
        return itemAdapter.getData();
    }

    @Override
    public int getHeaderCount() {
        return itemAdapter.getHeaderLayoutCount();
    }

    public void notifyDataSetChanged() {
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyItemChanged(int position) {
        // Positions outside the current data list are ignored.
        if (position >= 0 && position < getDataSet().size()) {
            itemAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setSurveyUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            view_start_qiuce.setVisibility(View.VISIBLE);
        } else {
            view_start_qiuce.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTopbarModel(TopbarModel model) {
        // The current tab overwrites the model's pageTab, so a presenter update keeps the bar's
        // selected tab.
        model.pageTab = view_top_bar.getCurrentPageTab();
        view_top_bar.setModel(model);
    }

    /*****************************************************************************
     *
     * 以下是对榜单说明Popup的处理
     *
     **************************************************************************/

    private void showRulePopup() {
        if (rulePopup == null) {
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

            MyPopupWindow.Builder builder = new MyPopupWindow.Builder(this);
            // The popup is centred on the window's root view, with a transparent background and a
            // 0.4 alpha.
            rulePopup = builder
                    .setLayout(R.layout.fx_pop_toplist_rule_tip)
                    .setParent(getWindow().getDecorView().getRootView())
                    .setBackground(dw)
                    .setFocusable(true)
                    .setOutsideTouchable(false)
                    .setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAlpha(0.4f)
                    .setGravity(Gravity.CENTER)
                    .create();

            rulePopup.getView().findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rulePopup.dismiss();
                }
            });
        }

        rulePopup.show();
    }

    /*****************************************************************************
     *
     * 以下处理首次进入页面的引导说明
     *
     **************************************************************************/

    private TextPaint textPaint;
    private Paint     clearPaint;

    private void showGuide() {
        initPaints();

        // Each of these is -1 when no row of that type exists, and its guide page is then skipped.
        int follow = getPresenter().getPositionOfType(2);
        int empty = getPresenter().getPositionOfType(4);

        NewbieGuide.Builder builder = NewbieGuide.with(this)
                .setLabel("guide_175_test_toplist")
                .alwaysShow(false);

        if (follow >= 0) {
            // getChildAt takes an index among attached children. It runs right after the first
            // refresh, so the adapter position is used as the child index.
            View widgetFollow = recycler.getChildAt(follow);
            HighLight option = buildGuideHighlight(widgetFollow, "", R.drawable.fx_ic_toplist_guide_1);
            // Each highlight gets its own page, with the follow row first and the empty row
            // second.
            builder.addHighLight(option).asPage();
        }

        if (empty >= 0) {
            View widgetEmpty = recycler.getChildAt(empty);
            HighLight option = buildGuideHighlight(widgetEmpty, "", R.drawable.fx_ic_toplist_guide_2);
            builder.addHighLight(option).asPage();
        }

        builder.setOnGuideChangedListener(new OnGuideChangedListener() {
            @Override
            public void onShowed(NewbieGuide.Controller view) {

            }

            @Override
            public void onRemoved(NewbieGuide.Controller view) {
                // The rule popup follows once the guide is dismissed.
                showRulePopup();
            }
        });

        builder.show();
    }

    private void initPaints() {
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setColor(0xFFFFFFFF);
        // The CLEAR mode makes this paint erase the overlay inside the highlight, so the row shows
        // through.
        PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        clearPaint.setXfermode(xfermode);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DensityUtil.dp2px(15.0F));
        textPaint.setColor(0xFFFFFFFF);
    }

    /**
     * Both callers pass empty text, so each highlight shows only its image, drawn below the view
     * with 10dp padding and 3dp corners.
     */
    private HighLight buildGuideHighlight(View view, String text, int resId) {
        HighLight highlight = new HighLight(view, HighLight.Shape.ROUND_RECTANGLE);
        highlight.setRound(DensityUtil.dp2px(3.0F));
        highlight.setText(text);
        highlight.setImage(resId);
        highlight.setPadding(DensityUtil.dp2px(10.0F));
        highlight.setClearPaint(clearPaint);
        highlight.setTextPaint(textPaint);
        highlight.setImageBelow(true);
        return highlight;
    }
}
