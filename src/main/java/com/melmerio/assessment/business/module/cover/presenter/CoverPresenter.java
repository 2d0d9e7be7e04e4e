/*
 * Loads the cover home page over the network and turns the results into display items for a
 * CoverHeaderView. showHome fetches home info holding a student group and the first knowledge
 * page; showStuPage refetches only the student group and replaces the header; showKnowledgePage
 * fetches a later knowledge page. Each call cancels its own kind's earlier unfinished request,
 * registers the new one with addRequest, and handles the response only if getView() is still
 * non-null. The student index from each load is kept and sent with the next student fetch.
 */
package com.melmerio.assessment.business.module.cover.presenter;

import android.content.Context;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.presenter.FragmentPresenter;
import com.melmerio.assessment.business.module.cover.model.FXCoverKnowledgeModel;
import com.melmerio.assessment.business.module.cover.model.FXCoverKnowledgeResponse;
import com.melmerio.assessment.business.module.cover.model.FXCoverResponse;
import com.melmerio.assessment.business.module.cover.model.FXCoverStuModel;
import com.melmerio.assessment.business.module.cover.model.FXCoverStuResponse;
import com.melmerio.assessment.business.module.cover.view.CoverGroupItem;
import com.melmerio.assessment.business.module.cover.view.CoverHeaderItem;
import com.melmerio.assessment.business.module.cover.view.CoverItem;
import com.melmerio.assessment.business.module.cover.view.CoverPhotoItem;
import com.melmerio.assessment.business.module.cover.view.CoverSpacerItem;
import com.melmerio.assessment.business.module.cover.view.CoverTextItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverPresenter extends FragmentPresenter<CoverHeaderView> implements CoverHomeView {

    /**
     * One handle per request kind, so a new call cancels only a pending request of the same kind.
     */
    private RequestHandle homeRequest;
    private RequestHandle stuRequest;
    private RequestHandle knowledgeRequest;

    /**
     * Student index returned by the server, set by handleHome and handleStu and sent by
     * showStuPage; it is 0 until a load sets it.
     */
    private int stuIndex;

    public CoverPresenter(Context context, CoverHeaderView view) {
        super(context, view);
    }

    @Override
    public void showHome() {

        if (homeRequest != null && !homeRequest.isFinished()) {
            homeRequest.cancel();
        }

        final Map<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("page_size", "10");

        // getView() is not checked before this call, so these methods need an attached view when
        // called.
        getView().showLoading();
        homeRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/info"), params,
                new Callback.EmptyCallback<FXCoverResponse>() {

                    @Override
                    public void onSuccess(FXCoverResponse object) {
                        super.onSuccess(object);

                        // The view may be gone when the response arrives; the result is then
                        // dropped and loading is not hidden.
                        if (getView() != null) {
                            getView().hideLoading();
                            handleHome(object);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);

                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });

        addRequest(homeRequest);
    }

    /**
     * Builds the full item list in display order, numbering items with a running index: with
     * students and two articles it yields spacer 0, group 1, spacer 2, header 3, articles 4 and 5;
     * without students, spacer 0, header 1, articles 2 and 3.
     */
    private void handleHome(FXCoverResponse result) {
        List<CoverItem> items = new ArrayList<>();

        int index = 0;
        // The student section is left out when the info, its list or the list's entries are
        // missing, and stuIndex then keeps its old value.
        if (result.home_stu_info != null && result.home_stu_info.home_stu_list != null &&
                !result.home_stu_info.home_stu_list.isEmpty()) {

            stuIndex = result.home_stu_info.index;

            List<CoverPhotoItem> photoItems = new ArrayList<>();
            int i = 0;
            for (FXCoverStuModel item : result.home_stu_info.home_stu_list) {
                // At most three photos are kept, positions 0 to 2; further entries are ignored.
                if (i > 2) break;
                photoItems.add(new CoverPhotoItem(i, item.image_url, item.stu_name, item.score, item.detail_url));
                i++;
            }

            items.add(new CoverSpacerItem(index++));
            items.add(new CoverGroupItem(index++, photoItems));
        }

        items.add(new CoverSpacerItem(index++));

        // The spacer and knowledge header are added even when there are no articles.
        items.add(new CoverHeaderItem(index++, "选购知识"));
        if (result.home_knowledge_info != null && result.home_knowledge_info.home_knowledge_list != null &&
                !result.home_knowledge_info.home_knowledge_list.isEmpty()) {

            for (FXCoverKnowledgeModel item : result.home_knowledge_info.home_knowledge_list) {
                items.add(new CoverTextItem(index++, item.head_img, item.author, item.image_url, item.title, item.article_abstract, item.detail_url, item.comment_num, item.user_id));
            }
        }

        // handleHome passes 0 and handleKnowledge passes 1 as the first argument; what that number
        // means is up to CoverHeaderView.
        getView().updateAll(0, items);
    }

    /**
     * position is not sent to the server; it becomes the position of the rebuilt group item.
     */
    @Override
    public void showStuPage(int position) {

        if (stuRequest != null && !stuRequest.isFinished()) {
            stuRequest.cancel();
        }

        final Map<String, String> params = new HashMap<>();
        // Sends the index from the last home or student response, or 0 before any response.
        params.put("index", String.valueOf(stuIndex));

        getView().showLoading();
        stuRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/stu/info"), params,
                new Callback.EmptyCallback<FXCoverStuResponse>() {

                    @Override
                    public void onSuccess(FXCoverStuResponse object) {
                        super.onSuccess(object);

                        if (getView() != null) {
                            getView().hideLoading();
                            handleStu(object, position);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);

                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });

        addRequest(stuRequest);
    }

    private void handleStu(FXCoverStuResponse result, int position) {
        // A missing or empty list leaves stuIndex and the header unchanged.
        if (result == null
                || result.home_stu_list == null
                || result.home_stu_list.isEmpty()) {
            return;
        }

        stuIndex = result.index;

        List<CoverPhotoItem> photoItems = new ArrayList<>();
        int i = 0;
        for (FXCoverStuModel item : result.home_stu_list) {
            if (i > 2) break;
            photoItems.add(new CoverPhotoItem(i, item.image_url, item.stu_name, item.score, item.detail_url));
            i++;
        }

        // Hands only the rebuilt group to updateHeader; the rest of the list is not rebuilt here.
        getView().updateHeader(new CoverGroupItem(position, photoItems));
    }

    @Override
    public void showKnowledgePage(int index) {

        if (knowledgeRequest != null && !knowledgeRequest.isFinished()) {
            knowledgeRequest.cancel();
        }

        final Map<String, String> params = new HashMap<>();
        // The caller's index is both the offset sent and the first item number, so they match:
        // index 4 gives offset 4 and items numbered 4 to 13 for a full page of ten.
        params.put("offset", String.valueOf(index));
        params.put("page_size", "10");

        getView().showLoading();
        knowledgeRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/home/knowledge/info"), params,
                new Callback.EmptyCallback<FXCoverKnowledgeResponse>() {

                    @Override
                    public void onSuccess(FXCoverKnowledgeResponse object) {
                        super.onSuccess(object);

                        if (getView() != null) {
                            getView().hideLoading();
                            handleKnowledge(object, index);
                        }
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);

                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });

        addRequest(knowledgeRequest);
    }

    /**
     * A missing or empty list still calls updateAll, with no items.
     */
    private void handleKnowledge(FXCoverKnowledgeResponse result, int start) {
        List<CoverItem> items = new ArrayList<>();

        int index = start;
        if (result.home_knowledge_list != null && !result.home_knowledge_list.isEmpty()) {
            for (FXCoverKnowledgeModel item : result.home_knowledge_list) {
                // Article items here are built without the user_id argument that handleHome
                // passes.
                items.add(new CoverTextItem(index++, item.head_img, item.author, item.image_url, item.title, item.article_abstract, item.detail_url, item.comment_num));
            }
        }

        getView().updateAll(1, items);
    }
}
