/*
 * Shows a paged product search list in a RecyclerView, filled either from a list passed in the
 * arguments or from requests to fxx/item/search. onViewCreated reads the arguments and builds the
 * adapter and a LoadMoreHelper that calls back onLoad and onReload. It then either shows the
 * passed list or starts loadData. loadData sends the shared page, page size, category, keyword and
 * type, appends each reply to the adapter's data set and advances page, so page holds the next
 * page to request. The callbacks use loadHelper and recyclerView, so loadData must not run before
 * onViewCreated has set them.
 */
package com.melmerio.assessment.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.holder.itemviewholder.ProductItemView4Search;
import com.melmerio.assessment.load.LoadListener;
import com.melmerio.assessment.load.LoadMoreHelper;
import com.melmerio.assessment.model.ProductModel;
import com.melmerio.assessment.model.SearchProductModel;
import com.melmerio.assessment.network.ApiClient;
import com.melmerio.assessment.network.Callback;
import com.melmerio.assessment.network.error.ApiError;
import com.melmerio.assessment.view.recycler.AbsAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FXProductListFragment extends FXBaseFragment implements LoadListener {
    public static final String FXPRODUCT_FRAGMENT_DATA_REQUEST_TYPE = "request_type";
    public static final String FXPRODUCT_FRAGMENT_DATA_CTEGORY_ID = "category_id";
    public static final String FXPRODUCT_FRAGMENT_DATA_PRODUCTMODEL = "product_model";
    private RecyclerView recyclerView;
    private AbsAdapter<ProductModel> adapter;
    private LoadMoreHelper loadHelper;

    private String searchKey;
    private String categoryId;
    private String requestType;

    /**
     * Next page number to request, starting at 1; it rises only after a non-null reply, so a
     * failed request leaves it on the same page for the next try.
     */
    private int page = 1;
    /**
     * Items asked for per request; a reply shorter than this is treated as the last page.
     */
    private int pageSize = 10;

    /**
     * Preloaded items from the arguments; when non-empty they are shown as page 1 instead of
     * fetching it.
     */
    private List<ProductModel> productModels;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_fragment_recyclerview_list, container, false);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    /**
     * isLoadMore only decides whether the full-screen loading view is shown; the page requested
     * always comes from the page field.
     */
    public void loadData(final boolean isLoadMore) {
        if (!isLoadMore) {
            getDecorViewDelegate().showLoading(true, true);
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("page_size", Integer.toString(pageSize));
        params.put("category_id", categoryId);
        params.put("keyword", searchKey);
        params.put("type", requestType);
        // onSuccess casts the reply and hands it to onSearchResult, a plain helper inside this
        // callback; onFail gets the error instead.
        ApiClient.getInstance().request(RequestConstants.getUrl("fxx/item/search"), params, new Callback.EmptyCallback() {
            public void onSearchResult(SearchProductModel searchProductModel) {
                getDecorViewDelegate().hideStatusView();
                if (searchProductModel != null) {
                    if (page == 1) {
                        loadHelper.setHeaderState(0);
                    }
                    adapter.getDataSet().addAll(searchProductModel.item_infos);
                    adapter.notifyDataSetChanged();
                    // Example: with pageSize 10, a reply of 7 items sets load-more state 0 and a
                    // reply of 10 sets state 1, which keeps further scrolling asking for the next
                    // page.
                    if (searchProductModel.item_infos.size() < pageSize) {
                        loadHelper.setLoadMoreState(0);
                    } else {
                        loadHelper.setLoadMoreState(1);
                    }
                    // Example: page 1 arrives, page becomes 2, and the next onLoad requests page
                    // 2.
                    page++;
                    // 数据未占满列表时无法上拉触发加载，直接加载下一页
                    if (recyclerView.getLayoutManager().getItemCount() < 5) {
                        loadHelper.loadMore();
                    }
                }
            }

            @Override
            public void onFail(ApiError pError) {
                getDecorViewDelegate().hideStatusView();
                // A failure on the first page replaces the screen with the error view; a later
                // failure keeps the loaded items, shows a network-unavailable message and sets
                // load-more state -1.
                if (page == 1) {
                    getDecorViewDelegate().showError(true, false, "");
                } else {
                    getDecorViewDelegate().showError(false, true, "当前网络不可用，请检查网络设置");
                    loadHelper.setLoadMoreState(-1);
                }
            }

            @Override
            public void onSuccess(Object supperModel) {
                onSearchResult((SearchProductModel) supperModel);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onLoad(int currentPageIndex) {
        // Called by the helper when more items are wanted; page != 1 means items are already on
        // screen, so no full-screen loading view is shown.
        loadData(page != 1);
    }

    @Override
    public void onReload() {
        // Reload starts over at page 1 with the full loading view.
        page = 1;
        loadData(false);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e(getClass().getSimpleName(), "onViewCreated");
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestType = bundle.getString(FXPRODUCT_FRAGMENT_DATA_REQUEST_TYPE);
            categoryId = bundle.getString(FXPRODUCT_FRAGMENT_DATA_CTEGORY_ID);
            searchKey = bundle.getString("search_key");
            // Unchecked cast; the tab parent stores an ArrayList of ProductModel under this key.
            productModels = (List<ProductModel>) bundle.getSerializable(FXPRODUCT_FRAGMENT_DATA_PRODUCTMODEL);
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AbsAdapter<ProductModel>(getActivity(), ProductItemView4Search.class);
        recyclerView.setAdapter(adapter);
        // 绑定loadhelper
        loadHelper = LoadMoreHelper.with(recyclerView)
                .listener(this)
                .build();
        loadHelper.setRefreshEnabled(false);
        loadHelper.attach();
        // A null or empty preload falls through to a network fetch of page 1.
        if (productModels != null && productModels.size() > 0) {
            page = 1;
            adapter.getDataSet().addAll(productModels);
            adapter.notifyDataSetChanged();
            if (page == 1) {
                loadHelper.setHeaderState(0);
            }
            // From here the next request fetches page 2, the auto-fill below included.
            page++;
            // Same fill check as in loadData: with fewer than 5 items shown, page 2 is requested
            // at once.
            if (recyclerView.getLayoutManager().getItemCount() < 5) {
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
