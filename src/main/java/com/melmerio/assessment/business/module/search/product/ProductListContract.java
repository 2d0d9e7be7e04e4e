/*
 * Declares a presenter and view pair for a category product list: the presenter loads product
 * pages filtered by tag ids and exposes the category id and name, and the view receives product
 * lists, paging outcomes, scene tag filters, related categories, the product count, share data,
 * and article, question and survey panels to show or hide.
 */
package com.melmerio.assessment.business.module.search.product;

import com.melmerio.assessment.business.base.presenter.ActivityLifecycle;
import com.melmerio.assessment.business.base.presenter.PresenterView;
import com.melmerio.assessment.business.module.search.model.SceneGroup;
import com.melmerio.assessment.business.module.search.product.model.ArticleInfo;
import com.melmerio.assessment.business.module.search.product.model.ProductListModel;
import com.melmerio.assessment.business.module.search.product.model.ProductModel;
import com.melmerio.assessment.business.module.search.product.model.QuestionInfo;
import com.melmerio.assessment.business.module.search.product.model.SurveyInfo;
import com.melmerio.assessment.lib.share.ShareInfo;

import java.util.List;

public interface ProductListContract {

        interface ProductListPresenter extends ActivityLifecycle {

        String getCategoryId();

    /**
     * pageIndex with tagIds selects one page of products for the chosen filter tags.
     */
    void loadProducts(int pageIndex, List<String> tagIds);


    String getCategoryName();
    }

interface ProductListView extends PresenterView {

    /**
     * Both list methods take ProductModel lists, unlike the MultiItemEntity lists in
     * SearchProductContract.
     */
    void refreshProductList(List<ProductModel> productList);

    void loadmoreProductList(List<ProductModel> productList);

    void setSceneTagFilter(SceneGroup sceneGroup);

    /**
     * The three setLoading methods report how a page load ended.
     */
    void setLoadingEnd();

    void setLoadingFail();

    void setLoadingComplete();

    void refreshRelatedCategory(List<ProductListModel.Category> relatedCategories);

    void setProductNum(int num);

    void setShareInfo(ShareInfo shareInfo);

    void refreshArticle(ArticleInfo articleInfo);

    void refreshQuestion(QuestionInfo questionInfo);

    void showArticleView();

    void showQuestionView();

    void hideArticleView();

    void hideQuestionView();

    void showSurveyInfoView(SurveyInfo surveyInfo);

    void hideSurveyInfoView();

}
}
