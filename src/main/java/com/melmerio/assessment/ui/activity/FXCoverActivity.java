/*
 * Home feed screen. onCreate checks for an app update, then builds a RecyclerView with a sectioned
 * adapter: group 0 is a header with no children and group 1 is the feed. It then calls
 * startRefresh on a LoadMoreHelper that has this activity as listener. onRefresh and onReload load
 * the first page from the evaluation home endpoint, and onLoad fetches later pages from the info
 * list endpoint. Both responses pass through parseCoverList into CoverModel items, and each item's
 * viewType picks its child holder. Both loaders share currentPage, which advances only after a
 * non-empty page.
 */
package com.melmerio.assessment.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.holder.groupholder.ImageGroupHolder;
import com.melmerio.assessment.holder.groupholder.SearchGroupHolder;
import com.melmerio.assessment.holder.itemviewholder.CoverCategoryItemHolder;
import com.melmerio.assessment.holder.itemviewholder.CoverRankItemHolder;
import com.melmerio.assessment.holder.itemviewholder.DeepReportItemHolder;
import com.melmerio.assessment.load.LoadListener;
import com.melmerio.assessment.load.LoadMoreHelper;
import com.melmerio.assessment.model.CategoryModel;
import com.melmerio.assessment.model.CoverModel;
import com.melmerio.assessment.model.DeepReportModel;
import com.melmerio.assessment.model.RankModel;
import com.melmerio.assessment.network.ApiClient;
import com.melmerio.assessment.network.Callback;
import com.melmerio.assessment.network.base.ApiError;
import com.melmerio.assessment.util.ToastUtils;
import com.melmerio.assessment.view.recycler.AbsAdapterGroup;
import com.melmerio.assessment.view.recycler.RecyclerOnScrollListener;
import com.melmerio.assessment.view.recycler.holders.ChildViewHolder;
import com.melmerio.assessment.view.recycler.holders.GroupViewHolder;
import com.melmerio.assessment.view.recycler.holders.creator.ViewHolderCreatorGroup;
import com.melmerio.assessment.view.recycler.superslim.LayoutManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.fenvolin.lib.update.UpdateManager;
import com.qualator.lib.imagehunter.ImageHunter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXCoverActivity extends FXBaseActivity implements LoadListener,
        RecyclerOnScrollListener.IRecyclerState {

    private RecyclerView recyclerView;

    private AbsAdapterGroup<Integer, CoverModel> adapter;

    private LoadMoreHelper loader;

    /**
     * The page to request next. loadFirstPage resets it to 1, and each non-empty response
     * increments it, so after a first load it is 2 and the first onLoad asks for page 2.
     */
    private int currentPage = 1;
    /**
     * Sent as page_size with each request; loadNextPage also compares the returned item count
     * against it to decide whether more pages remain.
     */
    private int pageSize = 10;

    /**
     * Time of the last back press that did not exit; it opens the 2000 ms window checked in
     * onKeyDown.
     */
    private long lastBackPressTime;

    /**
     * With isMutiType false, "result" is an object: its "recommend" object may yield one
     * CoverModel of viewType 10 holding the categories, and its "list" array yields the items.
     * With isMutiType true, "result" is itself the item array. A view_type of 2 fills rankModel
     * and 1 fills deepReportModel; any other value still adds a CoverModel that has only its
     * default fields.
     */
    private List<CoverModel> parseCoverList(JSONObject object, boolean isMutiType) {
        List<CoverModel> infos = new ArrayList<CoverModel>();
        JSONObject result = object.optJSONObject("result");
        GsonBuilder gsonb = new GsonBuilder();
        gsonb.excludeFieldsWithoutExposeAnnotation();
        // This Gson instance maps only fields annotated with @Expose.
        Gson gson = gsonb.create();

        if (!isMutiType) {
            JSONObject recommendObj = result.optJSONObject("recommend");
            if (recommendObj != null) {
                JSONArray jsonArray = recommendObj.optJSONArray("recommend");
                if (jsonArray != null && jsonArray.length() > 0) {
                    CoverModel coverModel = new CoverModel();
                    coverModel.viewType = 10;
                    List<CategoryModel> categoryModels = new ArrayList<CategoryModel>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject categoryObj = jsonArray.optJSONObject(i);
                        CategoryModel categoryModel = gson.fromJson(categoryObj.toString(), CategoryModel.class);
                        categoryModels.add(categoryModel);
                    }
                    // A non-empty "all_category_url" appends one more entry with a fixed name and
                    // that URL, so three recommended categories plus a URL give four entries.
                    String moreCategoryUrl = recommendObj.optString("all_category_url");
                    if (!TextUtils.isEmpty(moreCategoryUrl)) {
                        CategoryModel moreCategoryObj = new CategoryModel();
                        moreCategoryObj.name = "全部品类";
                        moreCategoryObj.all_category_url = moreCategoryUrl;
                        categoryModels.add(moreCategoryObj);
                    }
                    coverModel.recommendModels = categoryModels;
                    infos.add(coverModel);
                }
            }
        }

        JSONArray jsonArray = !isMutiType ? result.optJSONArray("list") : object.optJSONArray("result");

        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not objects are skipped, so the result can be shorter than the
                // array.
                JSONObject jsonObj = jsonArray.optJSONObject(i);
                if (jsonObj != null) {
                    CoverModel coverModel = new CoverModel();
                    int viewType = jsonObj.optInt("view_type");
                    if (viewType == 2) {
                        RankModel rankModel = gson.fromJson(jsonObj.toString(), RankModel.class);
                        coverModel.viewType = viewType;
                        coverModel.rankModel = rankModel;
                    } else if (viewType == 1) {
                        DeepReportModel deepReportModel = gson.fromJson(jsonObj.toString(), DeepReportModel.class);
                        coverModel.viewType = viewType;
                        coverModel.deepReportModel = deepReportModel;
                    }
                    infos.add(coverModel);
                }
            }
        }
        return infos;
    }

    /**
     * Shows the load status, resets currentPage to 1 and requests page 1. The callback's onSuccess
     * casts the result to JSONObject and passes it to handleResult.
     */
    private void loadFirstPage() {
        getDecorViewDelegate().showLoadStatus(true, true);
        Map<String, String> params = new HashMap<String, String>();
        currentPage = 1;
        params.put("page", Integer.toString(currentPage));
        params.put("page_size", Integer.toString(pageSize));
        ApiClient.getInstance().request(RequestConstants.getApiUrl("fxx/evaluation/home"), params,
                new Callback.EmptyCallback() {
            public void handleResult(JSONObject response) {
                List<CoverModel> infos = parseCoverList(response, false);

                // A non-empty page calls refreshComplete(0), moves currentPage to 2, hides the
                // status view, sets the items as group 1 and calls loadComplete(1). An empty parse
                // shows the load error instead.
                if (!infos.isEmpty()) {
                    if (currentPage == 1) {
                        loader.refreshComplete(0);
                    }
                    currentPage++;
                    getDecorViewDelegate().hideLoadStatus();
                    // Index 1 puts the feed after the empty header group added in onCreate.
                    adapter.getDataSet().addGroup(1, infos);
                    adapter.notifyDataSetChanged();
                    loader.loadComplete(1);
                } else {
                    getDecorViewDelegate().showLoadError(true, false, "");
                }
            }

            // Hides the load status first, then shows the error view in its place.
            @Override
            public void onFail(ApiError apiError) {
                getDecorViewDelegate().hideLoadStatus();
                getDecorViewDelegate().showLoadError(true, false, "");
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((JSONObject) object);
            }
        });
    }

    /**
     * Requests currentPage from the info list endpoint and appends the parsed items as children of
     * group 1.
     */
    private void loadNextPage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", Integer.toString(currentPage));
        params.put("page_size", Integer.toString(pageSize));
        ApiClient.getInstance().request(RequestConstants.getApiUrl("fxx/home/info_list"), params,
                new Callback.EmptyCallback() {
            public void handleResult(JSONObject response) {
                List infos = parseCoverList(response, true);
                if (!infos.isEmpty()) {
                    currentPage++;
                    adapter.getDataSet().addChilds(1, infos);
                    adapter.notifyDataSetChanged();
                }
                // Fewer items than pageSize signals the end: 7 items with pageSize 10 give
                // loadComplete(0), and 10 items give loadComplete(1). An empty page also gives 0
                // and leaves currentPage unchanged.
                if (infos.size() < pageSize) {
                    loader.loadComplete(0);
                } else {
                    loader.loadComplete(1);
                }
            }

            // Reports the failure to the loader with -1 and shows a network error message.
            @Override
            public void onFail(ApiError apiError) {
                loader.loadComplete(-1);
                getDecorViewDelegate().showLoadError(false, true, "当前网络不可用，请检查网络设置");
            }

            @Override
            public void onSuccess(Object object) {
                handleResult((JSONObject) object);
            }
        });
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The update check runs before the layout and the adapter are set up.
        UpdateManager updateManager = new UpdateManager(this);
        UpdateManager.setDebug(false);
        updateManager.checkUpdate();

        setContentView(R.layout.fx_activity_cover);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Recyclerview
        recyclerView.setLayoutManager(new LayoutManager(this));

        recyclerView.addOnScrollListener(new RecyclerOnScrollListener(this));

        // A child gets a holder type only in the section whose start index is 1. There, viewType
        // 1, 2 and 10 keep their number, and every other case returns 0.
        adapter = new AbsAdapterGroup<Integer, CoverModel>(this, new ViewHolderCreatorGroup<Integer,
                CoverModel>() {
            @Override
            public int getChildHolder(int parentType, int parentChildStartIndex, int childIndex, CoverModel
                    children) {
                if (parentChildStartIndex == 1) {
                    if (children.viewType == 1) {
                        return 1;
                    } else if (children.viewType == 2) {
                        return 2;
                    } else if (children.viewType == 10) {
                        return 10;
                    }
                }
                return 0;
            }

            // Type 1 uses DeepReportItemHolder and type 2 uses CoverRankItemHolder; type 10 and
            // every other type, including 0, use CoverCategoryItemHolder.
            @Override
            public Class<? extends ChildViewHolder<Integer, CoverModel>> getChildHolder(int
                                                                                                type) {
                return type == 1 ? DeepReportItemHolder.class : (type == 2) ? CoverRankItemHolder
                        .class : type == 10 ? CoverCategoryItemHolder.class
                        : CoverCategoryItemHolder.class;
            }

            // Group 1 gets type 1 and therefore SearchGroupHolder; group 0 gets type 0 and
            // therefore ImageGroupHolder.
            @Override
            public int getGroupHolder(int startIndex, int groupIndex, Integer itemData) {
                return groupIndex == 1 ? 1 : 0;
            }

            @Override
            public Class<? extends GroupViewHolder<Integer, CoverModel>> getGroupHolder
                    (int type) {
                return type == 1 ? SearchGroupHolder.class : ImageGroupHolder.class;
            }
        });

        // Adds group 0 with no children before the adapter is attached, so the feed that
        // loadFirstPage adds later lands at index 1.
        adapter.getDataSet().addGroup(0, null);

        recyclerView.setAdapter(adapter);

        //底部加载更多
        loader = LoadMoreHelper.with(recyclerView).listener(this).build();
        loader.setRefreshEnabled(false);
        loader.startRefresh();
    }

    @Override
    public void onFling() {

    }

    /**
     * Resumes the image requests that onTouchScroll paused, so images load only once the list
     * stops being dragged.
     */
    @Override
    public void onIdle() {
        ImageHunter.with(this).resumeRequests();
    }

    /**
     * The first non-repeated press of key code 4 shows a toast and records the time; a second
     * press within 2000 ms finishes the activity. Presses at 0 and 1500 ms exit, while presses at
     * 0 and 2500 ms only show the toast again. The event is consumed and not passed to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
            long now = System.currentTimeMillis();
            if (now - this.lastBackPressTime > 2000L) {
                ToastUtils.show("再按一次，退出程序");
                this.lastBackPressTime = now;
            }else {
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The page number from the loader is ignored; currentPage decides which page is fetched.
     */
    @Override
    public void onLoad(int page) {
        loadNextPage();
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
    }

    /**
     * A reload from the load-status view starts again from page 1.
     */
    @Override
    public void onReload() {
        loadFirstPage();
    }

    @Override
    public void onTouchScroll() {
        ImageHunter.with(this).pauseRequests();
    }
}
