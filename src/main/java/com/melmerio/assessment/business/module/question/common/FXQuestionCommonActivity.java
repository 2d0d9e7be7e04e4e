/*
 * Shows the common-questions page for one project: it reads the project id and title from the
 * launching intent, requests pages of questions from the list endpoint, and turns each response
 * into header, divider and content rows for FXQuestionCommonAdapter. Action 0 reloads from the
 * start and action 1 appends the next page; makeRequest carries the action through the callback so
 * fillData knows which to do. Tapping the header's action view opens the question editor for a
 * result, and a matching result reloads the list from the start. Tapping a content row opens that
 * question's detail page.
 */
package com.melmerio.assessment.business.module.question.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FXQuestionCommonActivity extends FXListAbsActivity<FXQuestionCommonModel, QuestionItem> {

    /**
     * Request code for opening the editor; onActivityResult matches it to decide whether to
     * reload.
     */
    public static final int REQUEST_QUESTION_EDITOR = 0x1491;

    private String projectId;
    private String title;

    @Override
    protected String getCustomerTitle() {
        return "常见问题";
    }

    @Override
    protected boolean initIntent(Intent intent) {
        // Both extras are required, since getParams sends projectId and fillData puts title into
        // the header row; a missing or empty value makes this return false.
        projectId = intent.getStringExtra("id");
        title = intent.getStringExtra("title");
        if (TextUtils.isEmpty(projectId) || TextUtils.isEmpty(title)) {
            return false;
        }
        return true;
    }

    @Override
    protected Map<String, String> getParams(int action) {
        // The cast holds because makeAdapter returns an FXQuestionCommonAdapter. The offset counts
        // only content rows, so header and divider rows don't shift paging: after one page of 20
        // questions the list holds 1 header, 20 dividers and 20 content rows (41 items), yet the
        // next start is 20.
        FXQuestionCommonAdapter adapter = (FXQuestionCommonAdapter) getAdapter();
        // action 1: load more, continue after the content items already shown
        int start = (action == 1) ? adapter.getContentCount() : 0;
        // Page size sent to the server on every request.
        int limit = 20;
        Map<String, String> params = new HashMap<>();
        params.put("project_id", projectId);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        return params;
    }

    @Override
    protected String getProxyAddress() {
        return "fxx/stu/project_question_list";
    }

    @Override
    protected BaseListAdapter<QuestionItem> makeAdapter() {
        FXQuestionCommonAdapter adapter = new FXQuestionCommonAdapter(this, getFakeData(5,0));
        adapter.setItemClickListener(new FXQuestionCommonAdapter.ItemClickListener() {
            @Override
            public void onHeaderItemClick(QuestionHeaderItem item) {
                // Opens the editor in create mode (isEdit false) for this project, with a result
                // code so a returning edit can refresh the list; the animation slides the editor
                // up from the bottom while this page stays in place.
                Bundle bundle = new Bundle();
                bundle.putString("id", projectId);
                bundle.putBoolean("isEdit", false);
                PageRouter.getInstance().open(FXQuestionCommonActivity.this, "FXQuestionEditor",
                        bundle, REQUEST_QUESTION_EDITOR);
                FXQuestionCommonActivity.this.overridePendingTransition(R.anim.fx_push_bottom_in, R.anim.stay);
            }

            @Override
            public void onContentItemClick(QuestionContentItem item) {
                // The detail page gets the question id that fillData stored as a string on the
                // row; no result is expected back.
                Bundle bundle = new Bundle();
                bundle.putString("id", item.questionId);
                PageRouter.getInstance().open(FXQuestionCommonActivity.this, "FXQuestionDetail", bundle);
            }
        });
        return adapter;
    }

    @Override
    protected QuestionItem makeFakeItem(int index, int titleIndex, Random random) {
        // Placeholder content row: random answer count from 0 to 99 and no question id.
        return new QuestionContentItem(index, "title index: " + titleIndex,
                random.nextInt(100));
    }

    @Override
    protected List<QuestionItem> getFakeData(int count, int titleStartIndex) {
        return null;
    }

    @Override
    protected RequestHandle makeRequest(final int action) {
        // action is final so both callbacks report the same load mode that built the parameters.
        return ApiExecutor.getInstance().execute(getRequestUrl(), getParams(action),
                new Callback.EmptyCallback<FXQuestionCommonModel>() {

                    @Override
                    public void onSuccess(FXQuestionCommonModel response) {
                        handleSuccess(response);
                    }

                    // Success passes the parsed model on with the success flag set; onFail passes
                    // false and a null model instead.
                    public void handleSuccess(FXQuestionCommonModel response){
                        super.onSuccess(response);
                        handleAfterLoadData(true, action, response);
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        super.onFail(errorInfo);
                        handleAfterLoadData(false, action, null);
                    }
                }
        );
    }

    @Override
    protected void fillData(FXQuestionCommonModel model, int action) {
        // 下拉刷新
        if (action == 0) {
            // On a refresh the list is emptied first, so a failed refresh (null model) leaves it
            // empty.
            getAdapter().clearItems();
        }
        if (model != null) {
            // construct items
            List<QuestionItem> items = new ArrayList<>();
            // index is the pseudo index handed to each new row; on load more it continues from the
            // current item count so appended rows follow the existing ones, and only a refresh
            // adds the header at index 0.
            int index = 1;
            if (action == 1) { // 上拉加载更多 不需要添加头部
                index = getAdapter().getItemCount();
            } else {
                QuestionItem headerItem = new QuestionHeaderItem(0, title, model.question_num);
                items.add(headerItem);
            }

            if (model.question_list != null && !model.question_list.isEmpty()) {
                // Each question gives a divider and then a content row, advancing index by two: a
                // refresh with two questions yields header 0, divider 1, content 2, divider 3,
                // content 4.
                for (FXQuestionCommonModel.Item dataItem : model.question_list) {
                    QuestionItem dividerItem = QuestionItem.createDividerItem(index++);
                    items.add(dividerItem);

                    QuestionItem contentItem = new QuestionContentItem(index++,
                            dataItem.title, dataItem.answer_num, String.valueOf(dataItem.question_id));
                    items.add(contentItem);
                }
            }

            getAdapter().addItems(items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the editor request with result code 101 triggers a full reload; anything else goes
        // to the base class.
        if (requestCode == REQUEST_QUESTION_EDITOR && resultCode == 101) {
            loadData(0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
