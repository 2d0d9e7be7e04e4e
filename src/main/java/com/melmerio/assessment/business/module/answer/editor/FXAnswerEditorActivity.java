/*
 * Lets the user write a new answer to a question or edit an existing one, on top of the shared
 * editor in CommonEditAbsActivity. initIntent reads the question id, answer id and action from the
 * launching intent and fixes the mode. In edit mode loadData fetches the answer's detail, turns
 * its content blocks into editor items and hands them to the adapter. onSubmit posts the title and
 * content through createAnswer or updateAnswer; both share the submitRequest handle and
 * buildParams, and on success they close the screen with result 101 or 102. onDestroy cancels
 * whichever requests are still pending.
 */
package com.melmerio.assessment.business.module.answer.editor;

import android.content.Intent;
import android.text.TextUtils;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.module.answer.module.FXAnswerContentModel;
import com.melmerio.assessment.business.module.answer.module.FXAnswerEditorModel;
import com.melmerio.assessment.business.module.editor.CommonEditAbsActivity;
import com.melmerio.assessment.business.module.editor.model.CommonEditorImageItem;
import com.melmerio.assessment.business.module.editor.model.PublishItem;
import com.melmerio.assessment.business.module.editor.model.PublishTextItem;
import com.melmerio.assessment.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FXAnswerEditorActivity extends CommonEditAbsActivity {
    /**
     * Handle of the pending create or edit request, shared by both submit paths; cancelSubmit
     * cancels it before a new submit starts and again in onDestroy.
     */
    private RequestHandle submitRequest;
    /**
     * Handle of the detail request used only in edit mode; it is cancelled before a reload and in
     * onDestroy.
     */
    private RequestHandle loadRequest;
    private String answerId;
    private String questionId;
    /**
     * True only when the intent's action equals Intent.ACTION_EDIT; set once in initIntent and
     * read through isEdit.
     */
    private boolean editMode;

    @Override
    protected boolean initIntent(Intent intent) {
        answerId = intent.getStringExtra("answer_id");
        questionId = intent.getStringExtra("id");
        String action = intent.getStringExtra("action");
        editMode = !TextUtils.isEmpty(action) && action.equals(Intent.ACTION_EDIT);
        if (editMode && TextUtils.isEmpty(answerId)) {
            return false;
        }
        return !TextUtils.isEmpty(questionId);
    }

    @Override
    protected boolean isNeedTitle() {
        return false;
    }

    @Override
    protected void handleView() {
        // Picks the edit title in edit mode and the add title otherwise.
        String title = isEdit() ? "编辑回答" : "添加回答";
        getDecorViewDelegate().setTitle(title);
    }

    @Override
    protected boolean isEdit() {
        return editMode;
    }

    @Override
    protected void loadData() {
        // Only edit mode loads anything; in create mode this method does nothing.
        if (isEdit()) {
            // An earlier unfinished detail request is cancelled so only the latest response fills
            // the editor.
            if (loadRequest != null && !loadRequest.isFinished()) {
                loadRequest.cancel();
            }
            Map<String, String> params = new HashMap<>();
            params.put("answer_id", answerId);
            showLoading();
            loadRequest = ApiExecutor.getInstance().execute(
                    RequestConstants.buildUrl("fxx/forum/answer/detail"),
                    params,
                    new Callback.EmptyCallback<FXAnswerEditorModel>() {
                        @Override
                        public void onSuccess(FXAnswerEditorModel model) {
                            super.onSuccess(model);
                            hideLoading();
                            List<PublishItem> list = convertToPublishItems(model);
                            // An empty list, for example content that is empty or holds only types
                            // other than 1 and 2, shows an error toast and leaves the editor
                            // unchanged.
                            if (list == null || list.isEmpty()) {
                                ToastUtil.show("接口数据错误");
                            } else {
                                updateAdapterData(list);
                            }
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            super.onFail(errorInfo);
                            // A failed load only hides the loading view; the editor keeps whatever
                            // it showed before.
                            hideLoading();
                        }
                    }
            );
        }
    }

    /**
     * Maps content blocks in order: type 1 becomes one text item holding its text, type 2 becomes
     * an empty text item followed by an image item carrying url, width and height, and any other
     * type is dropped. Blocks [text, image] give three items: text, empty text, image. A null or
     * empty content list gives an empty list.
     */
    private List<PublishItem> convertToPublishItems(FXAnswerEditorModel model) {
        List<PublishItem> items = new ArrayList<>();
        if (model.content != null && !model.content.isEmpty()) {
            for (int i = 0; i < model.content.size(); i++) {
                FXAnswerContentModel contentModel = model.content.get(i);
                // 文字
                if (contentModel.type == 1) {
                    items.add(new PublishTextItem(contentModel.text));
                } else if (contentModel.type == 2) { // 图片
                    items.add(new PublishTextItem());
                    CommonEditorImageItem imageItem = new CommonEditorImageItem();
                    imageItem.setUrl(contentModel.url);
                    imageItem.setImageWidth(contentModel.image_width);
                    imageItem.setImageHeight(contentModel.image_height);
                    items.add(imageItem);
                }
            }
        }

        return items;
    }

    @Override
    protected void onSubmit(String title, String content) {
        // The mode alone picks the request; both paths build their parameters with buildParams.
        if (!editMode) {
            createAnswer(title, content);
        } else {
            updateAnswer(title, content);
        }
    }

    private void updateAnswer(String title, String content) {
        cancelSubmit();
        getDecorViewDelegate().showLoading();
        // Posts to the same endpoint as createAnswer; in edit mode buildParams adds type "2" and
        // the answer id, and those keys are what set this request apart.
        submitRequest = ApiExecutor.getInstance().execute(
                RequestConstants.buildUrl("fxx/forum/answer/create"),
                buildParams(title, content),
                new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        handleUpdated(json);
                    }

                    public void handleUpdated(JSONObject json) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("编辑成功");
                        // Result 102 reports an edited answer to the caller; createAnswer reports
                        // 101 instead.
                        setResult(102);
                        finish();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        // A failed edit only hides the loading view, so the screen stays open and
                        // the user can submit again.
                        getDecorViewDelegate().hideLoading();
                    }
                }
        );
    }

    private void createAnswer(String title, String content) {
        cancelSubmit();
        getDecorViewDelegate().showLoading();
        submitRequest = ApiExecutor.getInstance().execute(
                RequestConstants.buildUrl("fxx/forum/answer/create"),
                buildParams(title, content),
                new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        handleCreated(json);
                    }

                    public void handleCreated(JSONObject json) {
                        getDecorViewDelegate().hideLoading();
                        ToastUtil.show("创建成功");
                        // Result 101 reports a newly created answer, distinct from the 102 set
                        // after an edit.
                        setResult(101);
                        finish();
                    }

                    @Override
                    public void onFail(ErrorInfo errorInfo) {
                        getDecorViewDelegate().hideLoading();
                    }
                }
        );
    }

    /**
     * Every submit sends question_id, title and content. In edit mode type "2" and answer_id are
     * added, so editing answer "5" on question "7" sends five keys and creating sends three.
     */
    private Map<String, String> buildParams(String title, String content) {
        Map<String, String> params = new HashMap<>();
        // question id 也需要传递
        params.put("question_id", questionId);
        params.put("title", title);
        params.put("content", content);
        if (isEdit()) {
            params.put("type", "2");
            params.put("answer_id", answerId);
        }
        return params;
    }

    /**
     * Only a request that exists and has not finished is cancelled; a finished or never-started
     * one is left alone.
     */
    private void cancelSubmit() {
        if (submitRequest != null && !submitRequest.isFinished()) {
            submitRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Both pending requests are cancelled before super.onDestroy so their callbacks do not act
        // on a screen that is being destroyed.
        cancelSubmit();
        if (loadRequest != null && !loadRequest.isFinished()) {
            loadRequest.cancel();
        }
        super.onDestroy();
    }
}
