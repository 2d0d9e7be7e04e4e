/*
 * Drives a category product-list screen. handleIntent reads the category id and name from the
 * launching Intent, then loadProducts fetches one page of category detail over HTTP and pushes the
 * result into the view. Page 1 is a refresh: it rebuilds the header sections (share info, related
 * categories, question or article block, survey info) and replaces the product list. Later pages
 * only append products. Only one request is kept in flight, since each new load cancels the
 * previous unfinished one.
 */
package com.melmerio.assessment.business.module.search.product;

import android.content.Context;
import android.content.Intent;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.NetworkError;
import com.melmerio.assessment.business.base.presenter.ActivityPresenter;
import com.melmerio.assessment.business.module.search.product.model.FXCategoryDetailModel;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * 类目商品列表页面
 */
public class ProductListPresenter extends ActivityPresenter<ProductListContract.ProductListView> implements ProductListContract.ProductListPresenter {
    /**
     * Both are set by handleIntent; categoryId goes into every detail request, and categoryName is
     * only exposed through getCategoryName.
     */
    private String categoryId,categoryName;
    private boolean isFake;
    /**
     * Handle of the latest detail request, kept so the next loadProducts can cancel it if it is
     * still running.
     */
    private RequestHandle request;

    public ProductListPresenter(Context context, ProductListContract.ProductListView productListView) {
        super(context, productListView);
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Returns true only when the Intent carries both "id" and "name". isFake is read for any
        // non-null Intent, even when the result is false.
        if(intent!=null){
            isFake=intent.getBooleanExtra("extra_is_fake",false);
            if(intent.hasExtra("id")
                    && intent.hasExtra("name")){
                categoryId=intent.getStringExtra("id");
                categoryName=intent.getStringExtra("name");
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadProducts(int page,List<String> tagIds) {
        // Without a network only a toast is shown; the loading state and any running request are
        // left as they are.
        if(!AppUtil.isNetworkAvailable(getContext())){
            ToastUtil.show(getContext().getString(R.string.fx_default_network_disable_tip));
            return;
        }

        // Cancelling the unfinished request stops an older page's response from arriving after the
        // newer one and overwriting or appending stale rows.
        if(this.request!=null && !this.request.isFinished()){
            this.request.cancel();
        }
        // Page 1 means a full refresh. For example, page 3 skips the loading indicator and only
        // appends products.
        final boolean isRefresh=page==1;
        if(isRefresh)
            getView().showLoading();
        // The tag ids travel as one JSON string. With Gson, an empty list becomes "[]" and a null
        // list becomes "null".
        FXCategoryDetailModel.Request request=new FXCategoryDetailModel.Request(page,categoryId,new Gson().toJson(tagIds));
        // The callback is raw, so onSuccess receives Object and casts it to the detail response.
        this.request= ServiceLocator.getHttpService().send(request, new Callback.EmptyCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((FXCategoryDetailModel.Response) data);
            }

            public void handleResponse(FXCategoryDetailModel.Response value){
                getView().hideLoading();
                // A null response only hides loading; no list state is changed.
                if(getView()==null || value==null)
                    return;
                // On refresh the category id is stamped into the article info before
                // refreshArticle receives it.
                if(isRefresh){
                    //文章信息
                    if(value.article_info!=null)
                    value.article_info.category_id=categoryId;

                    if(value.items!=null){
                        //分享信息
                        if(value.items.share_info!=null){
                            getView().setShareInfo(value.items.share_info);
                        }

                        //相关类目
                        List<ProductListModel.Category> relatedCategories=value.items.related_categorys;
                        getView().refreshRelatedCategory(relatedCategories);
                    }else{
                        // Without an items block the related-category section is cleared by
                        // passing null.
                        getView().refreshRelatedCategory(null);
                    }

                    //问卷调查信息与文章信息二选一
                    if(value.question_project_info!=null
                            && !CollectionUtil.isEmpty(value.question_project_info.question_list)){
                        // Exactly one of the question and article views is shown. The question
                        // view wins only when the question list is non-empty.
                        getView().hideArticleView();
                        getView().showQuestionView();
                        getView().refreshQuestion(value.question_project_info);

                    }else{
                        getView().hideQuestionView();
                        getView().showArticleView();
                        getView().refreshArticle(value.article_info);
                    }

                    //调查信息
                    if(value.project_base_info!=null){
                        getView().showSurveyInfoView(value.project_base_info);
                    }else{
                        getView().hideSurveyInfoView();
                    }
                }

                //场景过滤器
                if(value.group_tag_info!=null){
                    // The scene filter is updated on every page whenever the response has one, not
                    // only on refresh.
                    getView().setSceneTagFilter(value.group_tag_info);
                }

                //商品列表
                List<ProductModel> productItems=null;
                // productItems stays null unless the items block has a non-empty item_infos list.
                if(value.items!=null && !CollectionUtil.isEmpty(value.items.item_infos))
                    productItems=value.items.item_infos;
                if(!CollectionUtil.isEmpty(productItems)){
                    if(isRefresh){
                        // item_nums is the count set on the view; it is not computed from this
                        // page's list size.
                        getView().setProductNum(value.items.item_nums);
                        getView().refreshProductList(productItems);
                    }else{
                        getView().loadmoreProductList(productItems);
                    }
                }else{
                    // An empty refresh clears the list and sets count 0, then still reaches
                    // setLoadingComplete. An empty later page marks the end and returns before it.
                    if(isRefresh){
                        getView().refreshProductList(null);
                        getView().setProductNum(0);
                    }else{
                        getView().setLoadingEnd();
                        return;
                    }
                }

                getView().setLoadingComplete();
            }


            @Override
            public void onFail(NetworkError errorInfo) {
                // On failure the load-more state is marked failed, and on page 1 a reload option
                // is also shown.
                super.onFail(errorInfo);
                getView().hideLoading();
                getView().setLoadingFail();
                if(isRefresh)
                    getView().showReload();
            }
        });
        addRequest(this.request);
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }


    @Override
    public String getCategoryName() {
        return categoryName;
    }
}
