/*
 * Shows a paged article search list, starting either from reports passed in the arguments or from
 * requests to fxx/article/search with the search key. onViewCreated wires the RecyclerView, the
 * adapter and a LoadMoreHelper whose onLoad and onReload callbacks call loadData. Each non-null
 * reply appends its articles and advances the shared page counter. Unlike the product list, it
 * sends only page, page size and keyword, shows no loading view before a request, and uses fewer
 * than 4 items as its fill check.
 */
package com.melmerio.assessment.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.holder.itemviewholder.ReportItemView;
import com.melmerio.assessment.load.LoadListener;
import com.melmerio.assessment.load.LoadMoreHelper;
import com.melmerio.assessment.model.ReportModel;
import com.melmerio.assessment.model.SearchReportModel;
import com.melmerio.assessment.network.ApiClient;
import com.melmerio.assessment.network.Callback;
import com.melmerio.assessment.network.error.ApiError;
import com.melmerio.assessment.view.recycler.AbsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FXReportListFragment extends FXBaseFragment implements LoadListener {
    public static final String FRAGMENT_TAG = "FXReportListFragment";
    public static final String FRAGMENT_DATA_REPORTMODEL = "reportmodel";
    /**
     * Next page to request; starts at 1 and rises after each non-null reply or after a preload is
     * shown.
     */
    private int page = 1;
    private int pageSize = 10;
    private AbsAdapter<ReportModel> adapter;
    private ArrayList<ReportModel> reports;
    private LoadMoreHelper loadHelper;
    private RecyclerView recyclerView;
    private String searchKey;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_recyclerview_list, container, false);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    /**
     * The page requested comes from the page field, and no loading view is shown before the
     * request.
     */
    public void loadData(final boolean isLoadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("page_size", Integer.toString(pageSize));
        params.put("keyword", searchKey);
        ApiClient.getInstance().request(RequestConstants.getUrl("fxx/article/search"), params, new Callback.EmptyCallback() {
            public void onSearchResult(SearchReportModel searchReportModel) {
                if (searchReportModel != null) {
                    if (page == 1) {
                        loadHelper.setHeaderState(0);
                    }
                    // Example: a first reply of 10 articles moves page to 2 and sets load-more
                    // state 1; a reply of 3 sets state 0.
                    page++;
                    adapter.getDataSet().addAll(searchReportModel.article_list);
                    adapter.notifyDataSetChanged();
                    if (searchReportModel.article_list.size() < pageSize) {
                        loadHelper.setLoadMoreState(0);
                    } else {
                        loadHelper.setLoadMoreState(1);
                    }
                    // 数据未占满列表时无法上拉触发加载，直接加载下一页
                    if (recyclerView.getLayoutManager().getItemCount() < 4) {
                        loadHelper.loadMore();
                    }
                }
            }

            @Override
            public void onFail(ApiError pError) {
                // On failure page stays put, so the next attempt repeats the same page; only a
                // first-page failure swaps in the full error view.
                if (page == 1) {
                    getDecorViewDelegate().showError(true, false, "");
                } else {
                    getDecorViewDelegate().showError(false, true, "当前网络不可用，请检查网络设置");
                    loadHelper.setLoadMoreState(-1);
                }
            }

            @Override
            public void onSuccess(Object supperModel) {
                // The cast expects the client to deliver a SearchReportModel for this URL; any
                // other type throws ClassCastException.
                onSearchResult((SearchReportModel) supperModel);
            }
        });
    }

    @Override
    public void onLoad(int currentPageIndex) {
        // page != 1 tells loadData that items are already shown.
        loadData(page != 1);
    }

    @Override
    public void onReload() {
        // Reload starts over at page 1.
        page = 1;
        loadData(false);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKey = bundle.getString("search_key");
            // Unchecked cast of the preloaded reports list.
            reports = (ArrayList<ReportModel>) bundle.getSerializable(FRAGMENT_DATA_REPORTMODEL);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AbsAdapter<ReportModel>(getActivity(), ReportItemView.class);
        recyclerView.setAdapter(adapter);
        // 绑定loadhelper
        loadHelper = LoadMoreHelper.with(recyclerView)
                .listener(this)
                .build();
        loadHelper.setRefreshEnabled(false);
        loadHelper.attach();
        // Any non-null preload, even an empty list, counts as page 1: page becomes 2 and, with
        // fewer than 4 items shown, page 2 is requested at once.
        if (reports != null) {
            adapter.getDataSet().addAll(reports);
            adapter.notifyDataSetChanged();
            page++;
            if (recyclerView.getLayoutManager().getItemCount() < 4) {
                loadHelper.loadMore();
            }
        } else {
            loadData(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
