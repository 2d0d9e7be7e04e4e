/*
 * Shows the home cover feed as a RecyclerView list loaded page by page from two endpoints, with
 * pull-to-refresh, load-more, a collapsing app bar, and header buttons for search, barcode
 * scanning and a six-tap logo shortcut. loadFirstPage fetches the home endpoint and replaces the
 * adapter data. loadNextPage runs on the PageLoader's onLoad callback, fetches the list endpoint
 * with the current page and appends to the list. Both pass the JSON through parseCovers, whose
 * CoverModel entries the adapter's type provider maps to holder classes. The shared page field
 * advances only after a non-empty response, so a failed or empty load asks for the same page
 * again.
 */
package com.melmerio.assessment.business.module.cover;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.adapter.recycler.AttachableAdapter;
import com.melmerio.assessment.base.adapter.recycler.holders.HolderProvider;
import com.melmerio.assessment.base.adapter.recycler.holders.ItemViewHolder;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.barcode.FXScannerActivity;
import com.melmerio.assessment.business.module.cover.holder.CoverCategoryItemHolder;
import com.melmerio.assessment.business.module.cover.holder.CoverRankItemHolder;
import com.melmerio.assessment.business.module.cover.holder.DeepReportItemHolder;
import com.melmerio.assessment.business.module.cover.model.CoverModel;
import com.melmerio.assessment.business.module.cover.model.DeepReportModel;
import com.melmerio.assessment.business.module.cover.model.RankModel;
import com.melmerio.assessment.lib.load.PageListener;
import com.melmerio.assessment.lib.load.PageLoader;
import com.melmerio.assessment.view.RecyclerOnScrollListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXCoverFragment extends FXBaseFragment implements AppBarLayout.OnOffsetChangedListener, PageListener, RecyclerOnScrollListener.IRecyclerState {

    private AttachableAdapter<CoverModel> adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private PageLoader loadManager;
    private AppBarLayout appBarLayout;
    private View searchBar;
    private View searchBarLine;

    /**
     * Tap timestamps for the logo shortcut, oldest at index 0 and newest at the last index; six
     * taps within 800 ms open the FXTest page.
     */
    long[] clickTimes = new long[6];

    /**
     * Next page number to request; set back to 1 by each first-page load and incremented after
     * each non-empty response.
     */
    private int page = 1;

    /**
     * Items requested per page; a response with fewer items than this makes the callbacks call
     * requestLoad(0) instead of requestLoad(1).
     */
    private int pageSize = 10;

    @Override
    protected View getCustomView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fx_cover_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
        searchBarLine = view.findViewById(R.id.cover_search_bar_line_h);
        searchBar = view.findViewById(R.id.search_bar);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new RecyclerOnScrollListener(this));
        // A CoverModel with viewType 1, 2 or 10 keeps that type, and any other value becomes 0;
        // getItemViewHolder then maps 1 to DeepReportItemHolder, 2 to CoverRankItemHolder, and
        // both 10 and every other type, such as 0, to CoverCategoryItemHolder.
        adapter = new AttachableAdapter<>(getActivity(), new HolderProvider.HolderTypeProvider<CoverModel>() {
            @Override
            public int getItemViewType(int position, CoverModel coverModel) {
                int viewType = 0;
                if (coverModel.viewType == 1) {
                    viewType = 1;
                } else if (coverModel.viewType == 2) {
                    viewType = 2;
                }else if (coverModel.viewType == 10) {
                    viewType = 10;
                }
                return viewType;
            }

            @Override
            public Class<? extends ItemViewHolder<? extends CoverModel>> getItemViewHolder(int itemType) {
                if (itemType == 1) {
                    return DeepReportItemHolder.class;
                } else if (itemType == 2) {
                    return CoverRankItemHolder.class;
                }else if (itemType == 10) {
                    return CoverCategoryItemHolder.class;
                }
                return CoverCategoryItemHolder.class;
            }
        });
        recyclerView.setAdapter(adapter);

        // The loader shares the RecyclerView and refresh layout and calls back into this
        // fragment's onRefresh and onLoad; it must exist before loadFirstPage, whose callbacks use
        // it.
        loadManager = PageLoader.builder(recyclerView).setListener(this).bindRefreshLayout(refreshLayout).attach();
        loadManager.setRefreshEnabled(true);
        loadFirstPage(true);
        appBarLayout.addOnOffsetChangedListener(this);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("action_name", "\u9996\u9875-\u641c\u7d22\u6846");
                // Reports the search box tap as an analytics event before opening the search page.
                AnalysisAgent.sendEvent(getContext(), "2101", params);
                //搜索跳转
                PageRouter.getInstance().open(getActivity(), "FXSearch");
            }
        });
        View barScanner = view.findViewById(R.id.view_scanner);
        barScanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a scan limited to product code formats, with orientation locked,
                // FXScannerActivity as the capture screen and a 15000 ms timeout.
                com.google.zxing.integration.android.IntentIntegrator integrator = new com.google.zxing.integration.android.IntentIntegrator(getActivity());
                integrator.setOrientationLocked(true).setCaptureActivity(FXScannerActivity.class)
                        .setTimeout(15000L)
                        .initiateScan(com.google.zxing.integration.android.IntentIntegrator.PRODUCT_CODE_TYPES);
            }
        });
        View view_logo = view.findViewById(R.id.view_logo);
        view_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shift every timestamp one slot left, dropping the oldest, then store this tap at
                // the end. Example: taps at 1000, 1100, 1200, 1300, 1400 and 1500 leave
                // clickTimes[0] = 1000, and a check at 1500 gives 1000 > 700, so the shortcut
                // fires.
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();
                if (clickTimes[0] > (SystemClock.uptimeMillis() - 800)) {
                    // A fresh array clears the history, so the next shortcut needs six new taps.
                    clickTimes = new long[clickTimes.length];
                    PageRouter.getInstance().open(getContext(), "FXTest");
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    /**
     * 数据请求方法
     **/
    private void loadFirstPage(boolean showDialog) {
        // showDialog is true for the initial load and for onReload, and false when called from
        // onRefresh.
        if (showDialog) {
            showLoadingDialog(true, false);
        }
        Map<String, String> params = new HashMap<>();
        // Resets the shared counter so that both the request and the isRefresh check in the
        // callback see page 1.
        page = 1;
        params.put("page", Integer.toString(page));
        params.put("page_size", Integer.toString(pageSize));
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/evaluation/home"), params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleResponse(data);
            }

            public void handleResponse(JSONObject jsonObject) {
                // Parses the home response shape (result.list) rather than the load-more shape.
                List<CoverModel> covers = parseCovers(jsonObject, false);
                dismissLoadingDialog();
                // A non-empty first page replaces the whole adapter list and advances page to 2.
                // For example, with pageSize 10, a response of 10 items calls requestLoad(1), and
                // a response of 7 items calls requestLoad(0).
                if (!covers.isEmpty()) {
                    boolean isRefresh = page == 1;
                    if (isRefresh) {
                        loadManager.setRefreshState(0);
                    }
                    page ++;
                    adapter.getDataSet().clear();
                    adapter.getDataSet().addAll(covers);
                    adapter.notifyDataSetChanged();
                    if (covers.size() < pageSize) {
                        loadManager.requestLoad(0);
                    } else {
                        loadManager.requestLoad(1);
                    }
                } else {
                    // An empty response leaves any existing items in the adapter, ends the refresh
                    // state and shows the error view.
                    loadManager.setRefreshState(0);
                    showError(true, false, "");
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                dismissLoadingDialog();
                // The refresh state is reset only while on the first page. showError gets its
                // first flag when no items are shown and its second flag when items remain.
                if (page == 1) {
                    loadManager.setRefreshState(0);
                }
                if (adapter.getDataSet().isEmpty()) {
                    showError(true, false, "");
                } else {
                    showError(false, true, "");
                }
            }
        });
    }

    @Override
    public void onReload() {
        // Runs the first-page load again with the loading dialog shown.
        loadFirstPage(true);
    }

    /**
     * 数据请求方法
     **/
    private void loadNextPage() {
        // Requests the current page value, which a successful first load has already moved to 2.
        Map<String, String> params = new HashMap<>();
        params.put("page", Integer.toString(page));
        params.put("page_size", Integer.toString(pageSize));
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/info_list"), params, new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                handleResponse(data);
            }

            public void handleResponse(JSONObject jsonObject) {
                // Load-more responses hold the item array directly under result.
                List<CoverModel> covers = parseCovers(jsonObject, true);
                // Items are appended and page advanced only if some arrived. The requestLoad call
                // below runs either way, so an empty response gives requestLoad(0).
                if (!covers.isEmpty()) {
                    page ++;
                    adapter.getDataSet().addAll(covers);
                    adapter.notifyDataSetChanged();
                }
                if (covers.size() < pageSize) {
                    loadManager.requestLoad(0);
                } else {
                    loadManager.requestLoad(1);
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // Reports -1 to the loader and leaves page unchanged, so the next load asks for
                // the same page.
                loadManager.requestLoad(-1);
                showError(false, true, "");
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadFirstPage(false);
    }

    @Override
    public void onLoad(int loadState) {
        // The loadState argument is ignored; each load fetches the page currently held in page.
        loadNextPage();
    }

    /**
     * Builds one CoverModel for each JSON object in the item array and skips entries that are not
     * objects. An absent or empty array yields an empty list, which the callers treat as no data.
     * The home shape reads result.list, and the load-more shape reads the top-level result array.
     */
    private List<CoverModel> parseCovers(JSONObject cache, boolean isLoadMore) {
        List<CoverModel> covers = new ArrayList<>();
        JSONObject result = cache.optJSONObject("result");
        // This Gson fills only fields marked with @Expose in RankModel and DeepReportModel.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

        JSONObject recommendObject;
        JSONArray recommendArray = null;
        if (!isLoadMore) {
            recommendObject = result.optJSONObject("recommend");
            if (null != recommendObject) {
                recommendArray = recommendObject.optJSONArray("recommend");
                if (null != recommendArray && recommendArray.length() > 0) {
                    //TODO 解析头部数据
                }
            }
        }
        JSONArray listArray;
        if (!isLoadMore) {
            listArray = result.optJSONArray("list");
        } else {
            listArray = cache.optJSONArray("result");
        }
        if (null != listArray && listArray.length() > 0) {
            int length = listArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = listArray.optJSONObject(i);
                if (null != jsonObject) {
                    CoverModel coverModel = new CoverModel();
                    // view_type 2 fills rankModel and view_type 1 fills deepReportModel from the
                    // same JSON object. Any other value (optInt gives 0 when the key is absent)
                    // still adds a model, with neither model set and viewType left at its initial
                    // value.
                    int viewType = jsonObject.optInt("view_type");
                    if (viewType == 2) {
                        coverModel.viewType = viewType;
                        coverModel.rankModel = gson.fromJson(jsonObject.toString(), RankModel.class);
                    }else if (viewType == 1) {
                        DeepReportModel deepReportModel = gson.fromJson(jsonObject.toString(), DeepReportModel.class);
                        coverModel.viewType = viewType;
                        coverModel.deepReportModel = deepReportModel;
                    }
                    covers.add(coverModel);
                }
            }
        }
        return covers;
    }

    @Override
    public void onTouchScroll() {
        // Image loads pause while the user drags the list and resume in onIdle once scrolling
        // stops.
        ImageHunter.with(this).pauseRequests();
    }

    @Override
    public void onFling() {

    }

    @Override
    public void onIdle() {
        ImageHunter.with(this).resumeRequests();
    }

    @Override
    public void onScrolled(int dy) {

    }

    /**
     * Tracks whether the search bar has its collapsed layout, so the margin and divider change
     * only on a transition, not on every offset callback.
     */
    boolean collapsed = false;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBar.getLayoutParams();
        // Pull-to-refresh is allowed only while the app bar is fully expanded (offset 0).
        if (verticalOffset == 0) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
        //折叠状态false
        if (-verticalOffset == appBarLayout.getTotalScrollRange() && !collapsed) {
            // Offsets are zero or negative. With a scroll range of 300, an offset of -300 means
            // fully collapsed, which gives the search bar a top margin and shows the divider line.
            layoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.fx_space_12);
            searchBar.setLayoutParams(layoutParams);
            searchBarLine.setVisibility(View.VISIBLE);
            collapsed = true;
        } else if (-verticalOffset < appBarLayout.getTotalScrollRange() && collapsed) {
            // Any offset short of the full range, such as -299 with a range of 300, restores the
            // expanded layout.
            layoutParams.topMargin = 0;
            searchBar.setLayoutParams(layoutParams);
            searchBarLine.setVisibility(View.GONE);
            collapsed = false;
        }
    }
}
