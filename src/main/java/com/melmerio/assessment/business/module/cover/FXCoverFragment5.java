/*
 * Shows the home cover feed through a presenter: CoverPresenter is created with this fragment as
 * its header view and calls back updateAll and updateHeader with CoverItem data. initViews wires
 * pull-to-refresh to showHome and load-more to showKnowledgePage, and sets up FXCoverAdapter5,
 * whose item actions open a web page or call the presenter's showStuPage. initData clears the logo
 * tap history and requests the home data. Header actions open search, start a product barcode
 * scan, or open the FXTest page after six logo taps within 800 ms.
 */
package com.melmerio.assessment.business.module.cover;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXMvpFragment;
import com.melmerio.assessment.business.module.barcode.FXScannerActivity;
import com.melmerio.assessment.business.module.cover.presenter.CoverHeaderView;
import com.melmerio.assessment.business.module.cover.presenter.CoverHomeView;
import com.melmerio.assessment.business.module.cover.presenter.CoverPresenter;
import com.melmerio.assessment.business.module.cover.view.CoverItem;
import com.melmerio.assessment.business.module.cover.view.FXCoverAdapter5;
import com.lorbebex.library.widget.refresh.DdRefreshLayout;
import com.lorbebex.library.widget.refresh.OnLoadMoreListener;
import com.lorbebex.library.widget.refresh.OnRefreshListener;

import java.util.List;

public class FXCoverFragment5 extends FXMvpFragment<CoverHomeView> implements CoverHeaderView {

    @BindView(R.id.refresh_layout)
    DdRefreshLayout mRefreshLayout;

    @BindView(R.id.dd_refresh_content)
    RecyclerView mRecyclerView;

    private FXCoverAdapter5 adapter;
    /**
     * Logo tap timestamps, oldest first; see onClickLogo.
     */
    long[] clickTimes = new long[6];

    @OnClick
    void onClickLogo() {
        // Shift out the oldest timestamp and append the current time. The shortcut fires when the
        // oldest of the six taps is less than 800 ms old, and the history is then cleared.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
        if (clickTimes[0] > (SystemClock.uptimeMillis() - 800)) {
            clickTimes = new long[clickTimes.length];
            PageRouter.getInstance().open(getContext(), "FXTest");
        }
    }

    @OnClick
    void onClickSearchLayout() {
        PageRouter.getInstance().open(getContext(), "FXSearch");
    }

    @OnClick
    void onClickBarcode() {
        com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(getActivity());
        integrator.setOrientationLocked(true).setCaptureActivity(FXScannerActivity.class)
                .setTimeout(15000L)
                .initiateScan(com.google.zxing.integration.android.IntentIntegrator.PRODUCT_CODE_TYPES);
    }

    @Override
    protected int getCustomLayoutResId() {
        return R.layout.fx_cover_fragment5;
    }

    @Override
    protected CoverHomeView getCustomPresenter() {
        return new CoverPresenter(getContext(), this);
    }

    @Override
    protected void initViews() {
        mRefreshLayout.setRefreshEnabled(true);
        mRefreshLayout.setLoadEnabled(true);
        mRefreshLayout.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().showHome();
            }
        });
        mRefreshLayout.setLoadListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Passes the number of items already in the adapter to the presenter.
                getPresenter().showKnowledgePage(adapter.getItemCount());
            }
        });
        adapter = new FXCoverAdapter5(getContext());
        adapter.setListener(new FXCoverAdapter5.OnCoverActionListener() {
            @Override
            public void onAvatarClick(String url) {
                openWebView(url);
            }

            @Override
            public void onItemClick(String url) {
                openWebView(url);
            }

            @Override
            public void onReplace(int position) {
                //replace
                getPresenter().showStuPage(position);
            }

            @Override
            public void onPhotoSelected(String path) {
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
    }

    private void openWebView(String url) {
        // Null or empty URLs are ignored; otherwise FXWebView opens with the back and share flags
        // set.
        if(!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_need_back", true);
            bundle.putBoolean("is_need_share", true);
            bundle.putString("url", url);
            PageRouter.getInstance().open(getContext(), "FXWebView", bundle);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Clears the tap history before the first home request.
        resetClickTimes();
        getPresenter().showHome();
    }

    private void resetClickTimes() {
        clickTimes = new long[6];
    }

    @Override
    public void updateAll(int type, List<CoverItem> items) {
        // Type 0 replaces all items and ends the refresh state; any other type appends the items
        // and ends the load-more state.
        if (type == 0) {
            adapter.updateItems(items);
            mRefreshLayout.setRefresh(false);
        } else {
            adapter.addItems(items);
            mRefreshLayout.setLoad(false);
        }
    }

    @Override
    public void updateHeader(CoverItem item) {
        // Hands the header item to the adapter to update in place.
        adapter.refreshItem(item);
    }
}
