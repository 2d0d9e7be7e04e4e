/*
 * Loads paged product search results for the keyword, turns them into list rows and pushes them to
 * the view. Each loadProducts call cancels an unfinished request first, so only the latest query
 * reports back. A first page clears the list and may refresh categories or the scene group. Later
 * pages append rows or signal the end. The category list always starts with a default entry, and
 * the scene tags of the last load are kept so callers can read them back.
 */
package com.melmerio.assessment.business.module.search.result;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.model.DividerModel;
import com.melmerio.assessment.business.base.presenter.FragmentPresenter;
import com.melmerio.assessment.business.module.search.adapter.model.ProductInfoModel;
import com.melmerio.assessment.business.module.search.adapter.model.TestingProductInfoModel;
import com.melmerio.assessment.business.module.search.model.CategoryModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.result.model.FXSearchResultModel;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultPresenterImpl extends FragmentPresenter<SearchResultContract.View>
        implements SearchResultContract.Presenter {
    private RequestHandle request;
    private Context context;
    private ArrayList<CategoryModel> categories;
    private ArrayList<String> sceneTagIds;
    private String surveyUrl;
    /**
     * Set only in onCreate from the saved state; if that is null, the request sends a null
     * keyword.
     */
    private String keyword;

    public SearchResultPresenterImpl(Context context, SearchResultContract.View view){
        super(context, view);
        this.context = context;
        categories = new ArrayList<>();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            keyword = savedInstanceState.getString("search_key");
        }
    }

    /**
     * A default entry with only a name is inserted when the list is empty, so the returned list is
     * never empty.
     */
    public ArrayList<CategoryModel> getCategories(){

        if (CollectionUtil.isEmpty(categories)) {
            CategoryModel category = new CategoryModel();
            category.name = "全部";
            categories.add(category);
        }
        return categories;
    }

    /**
     * The default entry goes in before data, so it stays first; duplicate categories are not
     * filtered out.
     */
    public void addCategories(List<CategoryModel> data){
        if (CollectionUtil.isEmpty(categories)){
            CategoryModel category = new CategoryModel();
            category.name = "全部";
            this.categories.add(category);
        }
        if (!CollectionUtil.isEmpty(data)) {
            categories.addAll(data);
        }
    }

    public ArrayList<String> getSceneTagIds() {
        return sceneTagIds;
    }

    public void loadProducts(final String categoryId, final int page, final ArrayList<String> sceneTagIds) {
        // Only the first page shows the loading indicator, but every response hides it.
        if (page == 1) {
            getView().showLoading();
        }
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // Stored before the request so that the callback and getSceneTagIds see this call's tags.
        // refresh and the two-argument overload clear them with null.
        this.sceneTagIds = sceneTagIds;
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(20));
        params.put("category_id", categoryId);
        params.put("keyword", keyword);
        // Type 1 is sent only for a first page with no category. For example, ("", 1) gives 1,
        // while ("12", 1) and ("", 2) give 2.
        if (TextUtils.isEmpty(categoryId) && page == 1) {
            params.put("type", String.valueOf(1)); // 默认第一页，type=1
        } else {
            params.put("type", String.valueOf(2)); // 其他，type=2
        }
        if (!CollectionUtil.isEmpty(this.sceneTagIds)) {
            // Sent as a JSON array string and left out entirely when null or empty.
            params.put("scene_tag_ids", JsonUtil.toJson(this.sceneTagIds));
        }
        params.put("order_property_id", "0"); // 排序字段

        request = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/evaluation/item_search_category"), params, new Callback.EmptyCallback<FXSearchResultModel.Response>() {
            @Override
            public void onSuccess(FXSearchResultModel.Response res) {
                getView().hideLoading();
                // A null response only hides the loading indicator; the list and the paging state
                // stay as they were.
                if (res != null) {
                    boolean isFirst = page == 1;
                    if (isFirst){
                        getView().clearDatas();
                    }
                    if (res.items != null && !CollectionUtil.isEmpty(res.items.item_infos)) {
                        surveyUrl = res.items.survey_url;
                        if(isFirst){
                            getView().setShareInfo(res.items.share_info);
                        }
                        List<MultiItemEntity> data = buildItems(res.items.item_infos);
                        if(isFirst) {
                            getView().onRefreshAll(data);
                            // With no category, the category tabs are rebuilt. With a category,
                            // the scene group is updated only when no scene tags were submitted,
                            // so a scene-filtered reload keeps the current group.
                            if(TextUtils.isEmpty(categoryId)) { // 重新刷新分类
                                getView().refreshCategorysOnce(res.categories);
                            } else if (CollectionUtil.isEmpty(SearchResultPresenterImpl.this.sceneTagIds)){  // 没有提交场景
                                getView().updateScene(res.group_tag_info);
                            }
                        } else {
                            getView().onLoadMoreCategory(data);
                        }
                        getView().loadingComplete();
                    } else {
                        // An empty first page shows the empty state only when there is no scene
                        // filter and an items block exists. An empty later page ends paging.
                        if(isFirst){
                            if (CollectionUtil.isEmpty(sceneTagIds) && res.items != null) {
                                getView().setEmpty(res.items.survey_url);
                            }
                        } else {
                            getView().loadingEnd();
                        }
                    }
                }
            }

            @Override
            public void onFail(ErrorInfo e) {
                getView().hideLoading();
                // Offline failures clear the list and show the full error. Other failures only
                // mark the load-more as failed, so rows already loaded stay visible.
                if (!AppUtil.isNetworkAvailable(context)) {
                    getView().clearDatas();
                    getView().showError();
                } else {
                    getView().loadingFail();
                }
            }
        });
        addRequest(request);
    }

    public void refresh(){
        // Loads the first page with no category and no scene tags, so type 1 is sent.
        loadProducts("", 1, null);
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public void loadProducts(final String categoryId, final int page) {
        loadProducts(categoryId, page, null);
    }

    /**
     * Each product is followed by a divider, so 3 products give 6 entries. Evaluating products use
     * the testing row model.
     */
    private List<MultiItemEntity> buildItems(List<ProductModel> datas) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (!CollectionUtil.isEmpty(datas)) {
            for (ProductModel product : datas) {
                if (product.is_evaluating) {
                    TestingProductInfoModel model = new TestingProductInfoModel();
                    model.product = product;
                    list.add(model);
                }else {
                    ProductInfoModel model = new ProductInfoModel();
                    model.product = product;
                    list.add(model);
                }
                DividerModel divider = new DividerModel();
                list.add(divider);
            }
        }
        return list;
    }

    @Override
    public void onDestroy() {
        // The loading indicator is hidden before the base teardown, so it cannot outlive the
        // screen.
        getView().hideLoading();
        super.onDestroy();
    }
}
