/*
 * Loads the home cover screen in two stages and turns both responses into a flat list of TypedItem
 * rows for a CoverListView. showHome cancels any unfinished home request, shows loading and
 * fetches "fxx/home/main". On success, renderHome builds the banner, new-evaluation, article and
 * survey sections, passes them on with updateAll(0, ...) and then asks for the first knowledge
 * page, numbered on from the end of that list. showKnowledge asks for later pages.
 * requestKnowledge keeps one knowledge request in flight and tracks a page counter, and
 * renderKnowledge turns each page into rows passed on with updateAll(1, ...). Every row gets a
 * running index that continues from the rows before it.
 */
package com.melmerio.assessment.business.module.cover.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.presenter.FragmentPresenter;
import com.melmerio.assessment.business.module.cover.item.BannerItem;
import com.melmerio.assessment.business.module.cover.item.CoverAuthorItem;
import com.melmerio.assessment.business.module.cover.item.CoverBannerGroupItem;
import com.melmerio.assessment.business.module.cover.item.CoverDetailItem;
import com.melmerio.assessment.business.module.cover.item.CoverItemGroup;
import com.melmerio.assessment.business.module.cover.item.CoverProductItem;
import com.melmerio.assessment.business.module.cover.item.CoverSimpleItem;
import com.melmerio.assessment.business.module.cover.item.CoverSurveyItem;
import com.melmerio.assessment.business.module.cover.item.CoverTitleItem;
import com.melmerio.assessment.business.module.cover.item.CoverTwoItem;
import com.melmerio.assessment.business.module.cover.item.TypedItem;
import com.melmerio.assessment.business.module.cover.model.FXCoverKnowledgeModel;
import com.melmerio.assessment.business.module.cover.model.FXCoverKnowledgeResponse;
import com.melmerio.assessment.business.module.cover.model.FXCoverResponse6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverPresenter2 extends FragmentPresenter<CoverListView> implements CoverKnowledgeView {

    /**
     * Each handle is kept so that the next call of the same kind can cancel an unfinished earlier
     * request. Both handles are also passed to addRequest.
     */
    private RequestHandle homeRequest;
    private RequestHandle knowledgeRequest;
    /**
     * Next page to request. It is reset to 1 when requestKnowledge gets count 0 and goes up by one
     * on each successful response, so a failed request asks for the same page again next time.
     */
    private int pageIndex;

    public CoverPresenter2(Context context, CoverListView view) {
        super(context, view);
    }

    @Override
    public void showHome() {
        // Cancelling the unfinished request means only the latest home response is rendered.
        if (homeRequest != null) {
            if (!homeRequest.isFinished()) {
                homeRequest.cancel();
            }
        }
        getView().showLoading();
        //请求首页的结果
        homeRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/main"), new HashMap<String, String>(), new Callback.EmptyCallback<FXCoverResponse6>() {
            @Override
            public void onSuccess(FXCoverResponse6 response) {
                super.onSuccess(response);
                // Rendering is skipped when getView() returns null at the time the callback runs.
                if (getView() != null) {
                    getView().hideLoading();
                    renderHome(response);
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                if (getView() != null) {
                    getView().hideLoading();
                    getView().showReload();
                }
            }
        });
        addRequest(homeRequest);
    }

    private void renderHome(FXCoverResponse6 response) {
        if (response != null) {
            List<TypedItem> list = new ArrayList<>();
            // index is the running number given to each row, and every row added takes one. For
            // example, a banner takes 0, then a type-100 row takes 1 and the new-product group
            // takes 2.
            int index = 0;

            if (response.carousel_figure_info != null && response.carousel_figure_info.carousel_figure != null && !response.carousel_figure_info.carousel_figure.isEmpty()) {//banner
                List<BannerItem> bannerList = new ArrayList<>();
                for (FXCoverResponse6.BannerInfoBean bannerInfoBean : response.carousel_figure_info.carousel_figure) {
                    BannerItem item = new BannerItem(bannerInfoBean.title, bannerInfoBean.image_url, bannerInfoBean.detail_url);
                    bannerList.add(item);
                }
                // The banner group always gets index 0, because it is the first section added.
                CoverBannerGroupItem coverBannerGroupItem = new CoverBannerGroupItem(0, bannerList);
                list.add(coverBannerGroupItem);
                index ++;
            }

            //考评新品/文章
            if (response.evaluation_new_info != null) {
                if (response.evaluation_new_info.project_list != null && !response.evaluation_new_info.project_list.isEmpty()) {
                    List<CoverTwoItem> twoItemList = new ArrayList<>();
                    int position = 0;
                    for (FXCoverResponse6.EvaluationNewInfoProjectBean bean : response.evaluation_new_info.project_list) {
                        // Positions 0 to 7 are kept, so at most eight projects are shown; with 10
                        // projects, only the first 8 become items.
                        if (position > 7) {
                            break;//最多只能取8个
                        }
                        CoverTwoItem twoItem = new CoverTwoItem(position, bean.image_url, bean.name, bean.id);
                        twoItemList.add(twoItem);
                        position ++;
                    }

                    // After the loop, one more CoverTwoItem is appended at the next position, with
                    // no image, an empty name, id 0 and a last argument of 1. The group therefore
                    // holds up to nine entries.
                    CoverTwoItem coverTwoItem = new CoverTwoItem(position, null, "", 0, 1);
                    twoItemList.add(coverTwoItem);

                    //加group
                    list.add(TypedItem.ofType100(index ++));
                    // A type-100 row was added just before this group, and the two rows take
                    // consecutive indices.
                    CoverItemGroup coverItemGroup = new CoverItemGroup(index ++, twoItemList);
                    list.add(coverItemGroup);
                }

                if (response.evaluation_new_info.article_list != null && !response.evaluation_new_info.article_list.isEmpty()) {
                    int position = 0;
                    for (FXCoverResponse6.EvaluationNewInfoArticleBean bean : response.evaluation_new_info.article_list) {
                        // Only positions 0 and 1 pass this check, so at most two articles become
                        // rows.
                        if (position > 1) {
                            break;
                        }
                        CoverSimpleItem simpleItem = new CoverSimpleItem(index ++, bean.title, bean.detail_url);
                        position ++;
                        list.add(simpleItem);
                    }
                    // Two extra rows, of types 102 and 10, are added only when there are more than
                    // two articles; with two or fewer, nothing follows the articles.
                    if (response.evaluation_new_info.article_list.size() > 2) {
                        list.add(TypedItem.ofType102(index ++));
                        list.add(TypedItem.ofType10(index ++));
                    }
                }
            }

            //评测周
            if (response.survey_list != null || response.week_list != null || response.surveying_info != null) {

                // The survey section is added whenever any of its three parts is non-null, even if
                // every list is empty. In that case the counts stay 0 and the names and images
                // stay empty strings.
                int surveyCount = 0; //进行中的评测
                int weekCount = 0; //评测周的
                int ingCount = 0;
                String surveyNames = ""; //进行中的评测名字
                String weekNames = ""; //评测周的名字
                String surveyingImage1 = ""; //评测中的图片
                String surveyingImage2 = "";
                String surveyingImage3 = "";
                String surveyingLink = "";

                // One builder is shared by the survey and week name lists; it is cleared before
                // the week names are built.
                StringBuilder builder = new StringBuilder();
                if (response.survey_list != null) {
                    if (response.survey_list.item_list != null && !response.survey_list.item_list.isEmpty()) {
                        int position = 0;
                        for (FXCoverResponse6.SurveyingInfoBean surveyingInfoBean : response.survey_list.item_list) {
                            // Names are joined with a "、" between them, so names A, B and C give
                            // "A、B、C".
                            if (position != 0) {
                                builder.append("、");
                            }
                            builder.append(surveyingInfoBean.name);
                            position ++;
                        }
                    }
                    surveyNames = builder.toString();
                    // The count comes from total_num rather than the list size, so it can differ
                    // from the number of names joined above.
                    surveyCount = response.survey_list.total_num;
                }
                if (response.week_list != null) {
                    // Without this clear, the week names would be appended after the survey names.
                    builder.delete(0, builder.length());
                    if (response.week_list.item_list != null && !response.week_list.item_list.isEmpty()) {
                        int position = 0;
                        for (FXCoverResponse6.SurveyingInfoBean surveyingInfoBean : response.week_list.item_list) {
                            if (position != 0) {
                                builder.append("、");
                            }
                            builder.append(surveyingInfoBean.name);
                            position ++;
                        }
                    }
                    weekNames = builder.toString();
                    weekCount = response.week_list.total_num;
                }

                // Images are taken from at most the first three entries, and the loop stops after
                // the third. With only one entry, image 2 and image 3 stay as empty strings.
                if (response.surveying_info != null && response.surveying_info.list != null && !response.surveying_info.list.isEmpty()) {
                    ingCount = response.surveying_info.total_num;
                    int position = 0;
                    for (FXCoverResponse6.SurveyingInfoBean surveyingInfoBean : response.surveying_info.list) {
                        if (position == 0) {
                            surveyingImage1 = surveyingInfoBean.image_url;
                        } else if (position == 1) {
                            surveyingImage2 = surveyingInfoBean.image_url;
                        } else if (position == 2) {
                            surveyingImage3 = surveyingInfoBean.image_url;
                            break;
                        }
                        position ++;
                    }
                    surveyingLink = response.surveying_info.detail_url;
                }

                //添加测评周的消息体
                list.add(TypedItem.ofType100(index ++));
                // The survey row and its type-100 row take two consecutive indices, like the other
                // sections.
                CoverSurveyItem mediaItem = new CoverSurveyItem(index ++,
                        surveyNames, weekNames, surveyCount, weekCount,
                        surveyingImage1, surveyingImage2, surveyingImage3, ingCount, surveyingLink);
                list.add(mediaItem);
            }

            // Every row added above took exactly one index, so list.size() is the next free index,
            // and the knowledge rows continue from it. Count 0 resets to page 1, and true asks for
            // the title rows.
            getView().updateAll(0, list);
            requestKnowledge(list.size(), 0, true);
        }
    }

    @Override
    public void showKnowledge(int start, int count) {
        // Later pages pass false, so no title rows are added again; a count of 0 here also
        // restarts from page 1.
        requestKnowledge(start, count, false);
    }

    private void requestKnowledge(final int start, int count, final boolean isNeedAddHeader) {
        if (knowledgeRequest != null) {
            if (!knowledgeRequest.isFinished()) {
                knowledgeRequest.cancel();
            }
        }
        // count only serves as a reset signal and is never sent; the page size is always 10.
        if (count == 0) {
            pageIndex = 1;
        }
        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(pageIndex));
        params.put("page_size", "10");
        //加载选购知识
        knowledgeRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/knowledge/info"), params, new Callback.EmptyCallback<FXCoverKnowledgeResponse>() {
            @Override
            public void onSuccess(FXCoverKnowledgeResponse response) {
                super.onSuccess(response);
                // The page counter goes up on every success, even when the view is gone and
                // nothing is rendered.
                pageIndex ++;
                if (getView() != null) {
                    getView().hideLoading();
                    // start is captured so that this page's rows continue numbering from the index
                    // the caller gave.
                    renderKnowledge(response, start, isNeedAddHeader);
                }
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
        addRequest(knowledgeRequest);
    }

    private void renderKnowledge(FXCoverKnowledgeResponse response, int start, boolean isNeedAddHeader) {
        List<TypedItem> list = new ArrayList<>();
        // Knowledge rows are numbered from start, which continues the numbering used on screen
        // before them.
        int index = start;

        if (response.home_knowledge_list != null && !response.home_knowledge_list.isEmpty()) {

            // Title rows are added only on the first page requested from renderHome, and only when
            // that page has entries.
            if (isNeedAddHeader) {//添加选购知识标题
                //加group
                list.add(TypedItem.ofType100(index ++));
                CoverTitleItem coverTitleItem = new CoverTitleItem(index ++, "选购知识");
                list.add(coverTitleItem);
            }

            // position counts only entries of type 1 and 2; other types are skipped and take no
            // index.
            int position = 0;
            for (FXCoverKnowledgeModel bean : response.home_knowledge_list) {
                switch (bean.type) {
                    case 1:
                        // A type 1 entry with no image becomes a CoverDetailItem, and one with an
                        // image becomes a CoverProductItem. The last argument is false only for
                        // the first entry directly under a freshly added title; every entry on a
                        // later page gets true.
                        if (TextUtils.isEmpty(bean.image_url)) {
                            CoverDetailItem item = new CoverDetailItem(index ++ , bean.head_img, bean.author, bean.title, bean.publish_time_show,
                                    bean.detail_url, (bean.comment_num), bean.user_id, position != 0 || !isNeedAddHeader);
                            list.add(item);
                        } else {
                            CoverProductItem item = new CoverProductItem(index ++, bean.head_img, bean.author, bean.image_url, bean.title,
                                    bean.publish_time_show, bean.detail_url, (bean.comment_num), bean.user_id, position != 0 || !isNeedAddHeader);
                            list.add(item);
                        }
                        position ++;
                        break;
                    case 2:
                        // A type 2 entry becomes an author row, using home_img_url as its image.
                        CoverAuthorItem coverAuthorItem = new CoverAuthorItem(index ++, bean.home_img_url, bean.title, bean.project_name, bean.detail_url);
                        position ++;
                        list.add(coverAuthorItem);
                        break;

                    default:
                }
            }
        }
        // updateAll(1, ...) is called even when the page is empty, in which case it gets an empty
        // list.
        getView().updateAll(1, list);
    }

}
