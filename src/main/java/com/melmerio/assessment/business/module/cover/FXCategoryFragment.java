/*
 * Two-level category browser: categoryLayout lists first-level categories, and categoryRecycler
 * shows second-level headers with third-level items grouped three per row. loadMainCategories
 * fetches the first-level list along with the sub-categories of the first entry. A first-level
 * click, or onResume, calls refreshCurrentCategory, which calls loadSubCategories.
 * loadSubCategories shows rows from categoryCache at once and refetches cached rows only while
 * needRefresh is true; refreshTask sets it back to true five minutes after a refetch. mainRequest
 * and subRequest hold the in-flight requests, which are cancelled when replaced and in onDestroy.
 */
package com.melmerio.assessment.business.module.cover;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseFragment;
import com.melmerio.assessment.business.module.cover.adapter.CategoryAdapter;
import com.melmerio.assessment.business.module.cover.model.CategoryListModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FXCategoryFragment extends FXBaseFragment {

    private LinearLayout categoryLayout;
    private RecyclerView categoryRecycler;
    private CategoryAdapter categoryAdapter;
    /**
     * The first-level view currently marked as chosen by being disabled.
     */
    private View selectedView;
    /**
     * Null until the first main load succeeds, and refreshCurrentCategory does nothing until then.
     */
    private CategoryListModel.OneCategory currentCategory;

    private RequestHandle mainRequest;
    private RequestHandle subRequest;

    private Runnable refreshTask;
    /**
     * True means the next cache hit in loadSubCategories still fetches. It is cleared on such a
     * refetch and set again by refreshTask, by a user refresh, or by loadMainCategories.
     */
    private boolean needRefresh = true;
    /**
     * Maps a first-level id to flattened rows. loadSubCategories stores only non-empty lists and
     * treats an empty entry as a miss.
     */
    private Map<String, List<CategoryListModel.TypedCategory>> categoryCache;

    public static AnalyticsHelper.PageTracker Reporter = AnalyticsHelper.createPageTracker("全部品类页");

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected int getCustomLayout() {
        return R.layout.fx_fragment_category;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        categoryLayout = (LinearLayout) view.findViewById(R.id.layout_category);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.recycler);

        categoryCache = new HashMap<>();

        // Only its run() is used, as a Runnable posted through ServiceLocator.postDelayed; it is
        // never scheduled on a Timer here.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                needRefresh = true;

            }
        };

        categoryAdapter = new CategoryAdapter(getContext());

        categoryRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        categoryRecycler.setAdapter(categoryAdapter);
        reloadCategories();
    }

    private void reloadCategories() {
        // Clearing the cache makes every sub-category list load again after a reload.
        categoryCache.clear();
        loadMainCategories();
    }


    private void loadMainCategories() {
        showLoadingDialog();
        // A fresh main load makes the next cache hit for a sub-category refetch.
        needRefresh = true;
        if (mainRequest != null) {
            if (!mainRequest.isFinished()) {
                mainRequest.cancel();
            }
        }
        mainRequest = ServiceLocator.getHttpService().send(new CategoryListModel.MainRequest(), new Callback.EmptyCallback<CategoryListModel.MainResponse>() {
            @Override
            public void onSuccess(CategoryListModel.MainResponse data) {
                super.onSuccess(data);
                dismissLoadingDialog();

                // A null response or an empty first-level list leaves the screen unchanged and
                // shows no error.
                if (data != null && !CollectionUtil.isEmpty(data.one_categories)) {
                    currentCategory = data.one_categories.get(0);
                    renderOneCategories(data.one_categories);
                    // two_categories belongs to the first first-level entry, so its rows are
                    // cached under that entry's id.
                    List<CategoryListModel.TypedCategory> list = flattenCategories(data.two_categories);
                    categoryAdapter.setNewData(list);

                    if (!CollectionUtil.isEmpty(data.one_categories)) {
                        // This stores the list even when it is empty, unlike the sub-request path.
                        // An empty entry later counts as a cache miss.
                        categoryCache.put(data.one_categories.get(0).id, list);
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                needRefresh = true;
                dismissLoadingDialog();
                showError(true, false, "");
            }
        });
    }


    private void loadSubCategories(final String id) {
        // A request for the category shown before is cancelled, so its late response cannot
        // overwrite this one's rows, also when the cache serves them.
        if (subRequest != null) {
            if (!subRequest.isFinished()) {
                subRequest.cancel();
            }
        }
        List<CategoryListModel.TypedCategory> cacheList = categoryCache.get(id);
        // Cache hit: rows appear at once with no loading dialog. Example: with needRefresh false
        // this returns without a request. With it true the flag is cleared and refreshTask is
        // posted for 300000 ms, so visits in the next five minutes use only the cache.
        if (!CollectionUtil.isEmpty(cacheList)) {
            categoryAdapter.setNewData(cacheList);
            if (!needRefresh) {
                logger.debug("用缓存，不刷新");
                return;
            }
            logger.debug("刷新...");
            needRefresh = false;
            // Removing the pending task first keeps at most one reset queued, and each refetch
            // restarts the five-minute window.
            ServiceLocator.removeCallbacks(refreshTask);
            ServiceLocator.postDelayed(refreshTask, 5 * 60 * 1000);
        } else {
            // A cache miss always fetches, whatever needRefresh is, and leaves the flag unchanged.
            showLoadingDialog();
        }

        subRequest = ServiceLocator.getHttpService().send(new CategoryListModel.SubRequest(id), new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                dismissLoadingDialog();
                if (object != null) {
                    // The body must carry a "result" array of TwoCategory. Without it the
                    // displayed rows stay as they were.
                    JSONArray jsonArray = object.optJSONArray("result");
                    if (jsonArray != null) {
                        Type type = new TypeToken<List<CategoryListModel.TwoCategory>>() {
                        }.getType();
                        List<CategoryListModel.TwoCategory> secondList = JsonUtil.fromJson(jsonArray.toString(), type);
                        List<CategoryListModel.TypedCategory> list = flattenCategories(secondList);
                        categoryAdapter.setNewData(list);
                        // An empty result is shown but not cached, so the next visit to this id
                        // fetches again.
                        if (!CollectionUtil.isEmpty(list)) {
                            categoryCache.put(id, list);
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                super.onFail(errorInfo);
                dismissLoadingDialog();
                // The error view is shown even when cached rows were already on screen.
                showError(true, false, "");
            }
        });
    }

    /**
     * Emits one TYPE_CATEGORY_NAME row per second-level category, followed by ceil(n/3)
     * TYPE_CATEGORY_SUB rows. Example: with 7 third-level items, lineNumber = 7/3 + 1 = 3, and the
     * rows take the slices [0,3), [3,6) and [6,7).
     */
    private List<CategoryListModel.TypedCategory> flattenCategories(List<CategoryListModel.TwoCategory> twoCategories) {
        List<CategoryListModel.TypedCategory> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(twoCategories)) {
            for (CategoryListModel.TwoCategory second : twoCategories) {
                CategoryListModel.TypedCategory title = new CategoryListModel.TypedCategory();
                title.type = CategoryListModel.TypedCategory.TYPE_CATEGORY_NAME;
                title.twoCategoryname = second.name;
                list.add(title);
                if (!CollectionUtil.isEmpty(second.three_categories)) {
                    int lineNumber = second.three_categories.size() / 3 + (second.three_categories.size() % 3 == 0 ? 0 : 1);
                    for (int i = 0; i < lineNumber; i++) {
                        int count = Math.min((i + 1) * 3, second.three_categories.size());
                        CategoryListModel.TypedCategory content = new CategoryListModel.TypedCategory();
                        content.type = CategoryListModel.TypedCategory.TYPE_CATEGORY_SUB;
                        // subList returns a view backed by three_categories, not a copy.
                        content.categories = second.three_categories.subList(i * 3, count);
                        list.add(content);
                    }
                }
            }
        }
        return list;
    }

    private void renderOneCategories(List<CategoryListModel.OneCategory> oneCategories) {
        if (!CollectionUtil.isEmpty(oneCategories)) {
            categoryLayout.removeAllViews();
            for (CategoryListModel.OneCategory oneCategory : oneCategories) {
                View view = createOneCategoryView(oneCategory);
                // Each first-level entry is full width and 52dp tall.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(52));
                categoryLayout.addView(view, params);
            }
            // The first entry starts selected, matching currentCategory, which loadMainCategories
            // set to index 0.
            selectedView = categoryLayout.getChildAt(0);
            selectedView.setEnabled(false);
        }
    }

    private View createOneCategoryView(final CategoryListModel.OneCategory category) {
        // With a null parent, the inflated view gets its layout params from the addView call in
        // renderOneCategories.
        TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.fx_view_first_category, null, false);
        tv.setText(category.name);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // currentCategory is set before the refresh so loadSubCategories uses this entry's
                // id. Passing false keeps the five-minute cache rule.
                currentCategory = category;
                refreshCurrentCategory(false);
                selectCategoryView(view);
            }
        });
        return tv;
    }

    private void selectCategoryView(View view) {
        // These views exist only after renderOneCategories has set selectedView, so it is non-null
        // on any click.
        if (selectedView != null) {
            selectedView.setEnabled(true);
            selectedView = view;
        }
        view.setEnabled(false);
    }

    /**
     * The status-view retry starts over with an empty cache.
     */
    @Override
    public void onReload() {
        reloadCategories();
    }

    /**
     * 刷新标签
     */
    public void refreshCurrentCategory(boolean isUserRefresh) {
        if (currentCategory != null) {
            logger.debug("当前Tab需要刷新");
            // onResume passes true, so each resume refetches the current category even inside the
            // five-minute window, while clicks pass false.
            if (isUserRefresh) {
                needRefresh = true;
            }
            loadSubCategories(currentCategory.id);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        categoryCache.clear();
        // Removing the queued refreshTask keeps it from running after the fragment is destroyed.
        ServiceLocator.removeCallbacks(refreshTask);
        if (mainRequest != null) {
            if (!mainRequest.isFinished()) {
                mainRequest.cancel();
            }
        }
        if (subRequest != null) {
            if (!subRequest.isFinished()) {
                subRequest.cancel();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.debug("onResume");
        // Before the first main load succeeds, currentCategory is null and this does nothing.
        refreshCurrentCategory(true);
        Reporter.resumePage(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        Reporter.pausePage(getContext());
    }
}
