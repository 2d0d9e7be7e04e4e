/*
 * Builds one mixed-type item list for a category search screen and hands it to the view.
 * loadProducts fetches a page. On page 1 it clears the view's data set and appends, in order:
 * related categories, a survey conclusion block, the article summary, a filter bar, selected tags,
 * and the product rows or an empty marker, then calls refreshAll. Later pages only append product
 * rows. Tags stored by loadProductsByTags become the ids sent with each request. Item lookups
 * search the view's data set by item type and add the header count where adapter positions are
 * needed.
 */
package com.melmerio.assessment.business.module.search.product;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.model.DividerModel;
import com.melmerio.assessment.business.base.presenter.ActivityPresenter;
import com.melmerio.assessment.business.module.search.adapter.model.ArticleSummaryModel;
import com.melmerio.assessment.business.module.search.adapter.model.EmptyModel;
import com.melmerio.assessment.business.module.search.adapter.model.FilterBarModel;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewItemModel;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewModel;
import com.melmerio.assessment.business.module.search.adapter.model.FxViewMoreModel;
import com.melmerio.assessment.business.module.search.adapter.model.ProductInfoModel;
import com.melmerio.assessment.business.module.search.adapter.model.RelatedCategoryModel;
import com.melmerio.assessment.business.module.search.adapter.model.SelectedTagModel;
import com.melmerio.assessment.business.module.search.adapter.model.TestingProductInfoModel;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.business.module.search.product.model.FXCategoryDetailModel;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;
import com.melmerio.assessment.lib.share.ShareInfo;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 类目商品列表页面
 */
public class SearchProductPresenter extends ActivityPresenter<SearchProductContract.SearchProductView> implements SearchProductContract.SearchProductPresenter {
    private String categoryId,categoryName;
    private boolean isFake;
    private RequestHandle request;
    /**
     * Null until loadProductsByTags runs; getFilterTagIds and addSelectedTags both treat null as
     * no selection.
     */
    private List<SceneGroup.Tag> selectedTags;
    /**
     * Replaced by addFilterBar whenever a refresh carries survey info.
     */
    private String surveyUrl="";

    /**
     * shareInfo and surveyInfo are only overwritten when a refresh supplies them, so a refresh
     * without them keeps the previous values.
     */
    private ShareInfo shareInfo;
    private SurveyInfo surveyInfo;

    public SearchProductPresenter(Context context, SearchProductContract.SearchProductView productListView) {
        super(context, productListView);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if(intent!=null){
            isFake=intent.getBooleanExtra("extra_is_fake",false);
            // Only "id" is required; categoryName is filled later from the response's
            // items.category_name.
            if(intent.hasExtra("id")){
                categoryId=intent.getStringExtra("id");
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadProducts(int page,List<String> tagIds) {
        if(!AppUtil.isNetworkAvailable(getContext())){
            ToastUtil.show(getContext().getString(R.string.fx_default_network_disable_tip));
            return;
        }

        if(this.request!=null && !this.request.isFinished()){
            this.request.cancel();
        }
        final boolean isRefresh=page==1;
        if(isRefresh)
            getView().showLoading();
        FXCategoryDetailModel.Request request=new FXCategoryDetailModel.Request(page,categoryId,new Gson().toJson(tagIds));
        this.request= ServiceLocator.getHttpService().send(request, new Callback.EmptyCallback<FXCategoryDetailModel.Response>() {
            @Override
            public void onSuccess(FXCategoryDetailModel.Response value){
                getView().hideLoading();
                if(getView()==null || value==null)
                    return;
                // On refresh the view's own list is cleared and refilled in place; a fresh list is
                // used only when the view returns null.
                List<MultiItemEntity> dataSet=getView().getDataSet();
                if(dataSet==null){
                    dataSet=new ArrayList<>();
                }
                if(isRefresh){
                    dataSet.clear();
                    //文章信息
                    if(value.article_info==null)
                        value.article_info = new ArticleInfo();
                    // A missing article_info is replaced by an empty one, so every refresh adds an
                    // article summary and its divider.
                    value.article_info.category_id=categoryId;
                    if(value.items!=null) {
                        categoryName = value.items.category_name;
                        getView().setTitle(categoryName);

                        //分享信息
                        if (value.items.share_info != null) {
                            shareInfo=value.items.share_info;
                        }

                        //相关类目
                        addRelatedCategory(dataSet,value.items.related_categorys);
                    }

                    if(value.project_base_info!=null){
                        SurveyInfo surveyInfo=value.project_base_info;
                        SearchProductPresenter.this.surveyInfo=value.project_base_info;
                        //测评结论
                        if(!TextUtils.isEmpty(surveyInfo.summary_diagnose) && !CollectionUtil.isEmpty(surveyInfo.diagnose_infos)){
                            addFxView(dataSet,surveyInfo.summary_diagnose);
                            if(!CollectionUtil.isEmpty(surveyInfo.diagnose_infos)){
                                addViewMore(dataSet);
                            }
                            //分割线
                            dataSet.add(new DividerModel(DensityUtil.dpToPx(10.0F),0xfff2f2f2));
                        }
                    }

                    //文章信息
                    addArticleSummary(dataSet,value.article_info);

                    //过滤器
                    int count=value.items!=null?value.items.item_nums:0;
                    // count is the server's item_nums, or 0 when the items block is missing.
                    addFilterBar(dataSet, count, value.group_tag_info, value.project_base_info);
                    getView().setSceneTagFilter(value.group_tag_info);
                    // The selected-tag row appears only when at least one tag is selected.
                    addSelectedTags(dataSet, getSelectedTags());

                    //商品列表
                    List<MultiItemEntity> productItems = buildProductItems(value.items);
                    dataSet.addAll(productItems);
                    if(CollectionUtil.isEmpty(productItems)){
                        // A refresh without products gets an EmptyModel, so the list shows an
                        // empty state instead of ending at the filter bar.
                        dataSet.add(new EmptyModel());
                    }
                    getView().refreshAll(dataSet);
                } else if(value.items!=null && !CollectionUtil.isEmpty(value.items.item_infos)){
                    // Later pages append rows only when this page has products.
                    getView().loadmoreProductList(buildProductItems(value.items));
                }
                // Complete versus end depends only on this page's products, for refresh and
                // load-more alike. For example, a refresh with no products ends with loadingEnd.
                if(value.items!=null && !CollectionUtil.isEmpty(value.items.item_infos))
                    getView().loadingComplete();
                else
                    getView().loadingEnd();
            }


            @Override
            public void onFail(ErrorInfo errorInfo) {
                // On failure the load-more state is marked failed, and on page 1 a reload option
                // is also shown.
                super.onFail(errorInfo);
                getView().hideLoading();
                getView().loadingFail();
                if(isRefresh)
                    getView().showReload();
            }
        });
        addRequest(this.request);
    }

    @Override
    public void loadProductsByTags(int page,List<SceneGroup.Tag> tags) {
        // The tags are stored before loading so that both the request's ids and the refreshed
        // selected-tag row use them.
        this.selectedTags=tags;
        loadProducts(page,getFilterTagIds());
    }

    @Override
    public void clearFilters() {
        //在类型为1的条目之后插入诊断信息
        int index = findItemPosition(1);
        // Finds the first type-1 item; with none, or with no stored diagnose infos, nothing
        // changes. The rows go in at data-set index + 1, with no header count added.
        if(index > -1) {
            if (surveyInfo == null || CollectionUtil.isEmpty(surveyInfo.diagnose_infos))
                return;
            List<MultiItemEntity> newItems = new ArrayList<>();
            addDiagnoseInfos(newItems, surveyInfo.diagnose_infos);
            if(!CollectionUtil.isEmpty(newItems)) {
                getView().addItems(index + 1, newItems);
            }
        }
    }

    @Override
    public void refreshFilterBar() {
        if (CollectionUtil.isEmpty(getView().getDataSet()))
            return;

        //移除所有类型为2的条目
        int index = findItemPosition(2);
        while (index > -1){
            // Each removal passes header count + data-set index. The search repeats after every
            // removal because positions shift, so the loop ends only once the removed item is gone
            // from getDataSet.
            getView().removeItem(getView().getHeaderCount()+index);
            index = findItemPosition(2);
        }
    }

    private List<MultiItemEntity> addRelatedCategory(List<MultiItemEntity> items,List<ProductListModel.Category> relatedCategorys){
        // Nothing is added for an empty list; otherwise the category model is followed by a
        // default divider.
        if(!CollectionUtil.isEmpty(relatedCategorys)){
            RelatedCategoryModel model=new RelatedCategoryModel();
            model.related_categorys=relatedCategorys;
            items.add(model);
            items.add(new DividerModel());
        }
        return items;
    }

    private List<MultiItemEntity> addFxView(List<MultiItemEntity> items,String view){
        FxViewModel fxViewModel=new FxViewModel();
        fxViewModel.view=view;
        items.add(fxViewModel);
        return items;
    }

    private List<MultiItemEntity> addDiagnoseInfos(List<MultiItemEntity> items,List<SurveyInfo.DiagnoseInfo> infos){
        if(!CollectionUtil.isEmpty(infos)){
            for(SurveyInfo.DiagnoseInfo info:infos){
                FxViewItemModel fxViewItemModel=new FxViewItemModel();
                // Each diagnose info becomes one row with text "name: discription".
                fxViewItemModel.viewItem=info.name+": "+info.discription;
                items.add(fxViewItemModel);
            }
        }
        return items;
    }

    private List<MultiItemEntity> addViewMore(List<MultiItemEntity> items){
        items.add(new FxViewMoreModel("展开全部",false));
        return items;
    }

    private List<MultiItemEntity> addArticleSummary(List<MultiItemEntity> items,ArticleInfo info){
        if(info!=null){
            ArticleSummaryModel articleSummaryModel=new ArticleSummaryModel();
            articleSummaryModel.articleInfo=info;
            items.add(articleSummaryModel);
            items.add(new DividerModel(DensityUtil.dpToPx(10.0F),0xfff2f2f2));
        }
        return items;
    }

    /**
     * showFilter is true only when scene groups exist. showTip is set again by the survey check,
     * so its final value depends only on a survey detail URL or test agency list. The model is
     * also handed to the view and updates surveyUrl.
     */
    private List<MultiItemEntity> addFilterBar(List<MultiItemEntity> items, int count, SceneGroup sceneGroup, SurveyInfo surveyInfo){
        FilterBarModel filterBarModel=new FilterBarModel();
        if(sceneGroup!=null && !CollectionUtil.isEmpty(sceneGroup.scene_groups)){
            filterBarModel.showFilter=true;
            filterBarModel.showTip=true;
        }else{
            filterBarModel.showFilter=false;
            filterBarModel.showTip=false;
        }
        if(surveyInfo!=null && (!TextUtils.isEmpty(surveyInfo.detail_url)
                || !CollectionUtil.isEmpty(surveyInfo.test_agency_list))){
            filterBarModel.showTip=true;
        }else{
            filterBarModel.showTip=false;
        }
        filterBarModel.count=count;
        if(surveyInfo!=null){
            surveyUrl=surveyInfo.survey_url;
            filterBarModel.surveyInfo=surveyInfo;
        }
        getView().setFilterBarModel(filterBarModel);
        items.add(filterBarModel);
        return items;
    }

    private List<MultiItemEntity> addSelectedTags(List<MultiItemEntity> items, List<SceneGroup.Tag> selectedTags){
        if(!CollectionUtil.isEmpty(selectedTags)){
            SelectedTagModel selectedTagModel=new SelectedTagModel();
            selectedTagModel.selectedTags=selectedTags;
            items.add(selectedTagModel);
        }
        return items;
    }

    private List<MultiItemEntity> buildProductItems(ProductListModel productListModel){
        List<MultiItemEntity> items=new ArrayList<>();
        if(productListModel!=null
                && !CollectionUtil.isEmpty(productListModel.item_infos)){
            for(ProductModel product : productListModel.item_infos){
                // Evaluating products get the testing row type, all others the normal one. Each is
                // followed by a divider, so 3 products give 6 items.
                if(product.is_evaluating){
                    TestingProductInfoModel model=new TestingProductInfoModel();
                    model.product=product;
                    items.add(model);
                }else{
                    ProductInfoModel model=new ProductInfoModel();
                    model.product=product;
                    items.add(model);
                }
                items.add(new DividerModel());
            }
        }
        return items;
    }

    @Override
    public ArrayList<String> getFilterTagIds() {
        // Ids come back in selection order as a new list, empty rather than null when nothing is
        // selected, so the request then carries "[]".
        ArrayList<String> tags=new ArrayList<>();
        List<SceneGroup.Tag> selectedTags=getSelectedTags();
        if(!CollectionUtil.isEmpty(selectedTags)){
            for(SceneGroup.Tag tag : selectedTags){
                tags.add(tag.id);
            }
        }
        return tags;
    }

    public List<SceneGroup.Tag> getSelectedTags() {
        return selectedTags;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getJumpUrl() {
        return surveyUrl;
    }

    @Override
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    /**
     * Returns the first data-set index whose item type matches, or -1 when there is no match or
     * the data set is null or empty.
     */
    public int findItemPosition(int itemType){
        List<MultiItemEntity> items = getView().getDataSet();
        if (CollectionUtil.isEmpty(items))
            return -1;
        for (int index = 0;index < items.size();index++){
            if (itemType != items.get(index).getItemType())
                continue;
            return index;
        }
        return -1;
    }

    @Override
    public int getScrollThreshold(int itemType) {
        // Converts the data-set index to an adapter position. For example, with 1 header and the
        // item at index 3 the result is 4; -1 means the type is absent.
        int index = findItemPosition(itemType);
        if (index > -1)
        return getView().getHeaderCount() + index;
        else
            return -1;
    }

    @Override
    public boolean isSupportedViewType(int[] vaild_view_type, int target_view_type) {
        // Linear scan; a null or empty array supports no type.
        if (vaild_view_type == null || vaild_view_type.length == 0)
            return false;
        for (int index = 0;index < vaild_view_type.length;index++){
            if (vaild_view_type[index] == target_view_type)
                return true;
        }
        return false;
    }



}
