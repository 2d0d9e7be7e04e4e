/*
 * Posts a new question through the shared edit base class. initIntent reads the id and edit flag
 * from the launching intent, the base class calls onSubmit with the entered title and content, and
 * createQuestion sends them to the question-create endpoint. Only the latest create request is
 * kept in createRequest, and starting a new one or destroying the activity cancels it if it is
 * unfinished. On success the activity shows a toast, returns result code 101 and finishes; on
 * failure it only hides the loading view.
 */
package com.melmerio.assessment.business.module.question.editor;

import android.content.Intent;
import android.text.TextUtils;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.module.editor.CommonEditAbsActivity;
import com.melmerio.assessment.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FXQuestionEditorActivity extends CommonEditAbsActivity {

    /**
     * Handle of the latest create request, kept so cancelRequest can stop it before a resubmit or
     * on destroy.
     */
    private RequestHandle createRequest;
    private String stuId;
    private boolean editMode;

    @Override
    protected boolean initIntent(Intent intent) {
        stuId = intent.getStringExtra("id");
        editMode = intent.getBooleanExtra("isEdit", false);
        // Accepts every intent, even one with no id; a missing id just leaves stu_id out of the
        // request.
        return true;
    }

    @Override
    protected boolean isEdit() {
        return editMode;
    }

    @Override
    protected void handleView() {
        getDecorViewDelegate().setTitle("提问题");
    }

    @Override
    protected void onSubmit(String title, String content) {
        // With editMode true no request is sent from here.
        if (!editMode) {
            createQuestion(title, content);
        }
    }

    private void createQuestion(String title, String content) {
        // Cancelling first means a repeated submit replaces an unfinished call instead of running
        // alongside it.
        cancelRequest();
        getDecorViewDelegate().showLoading();
        createRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/question/create"), buildParams(title, content), new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                getDecorViewDelegate().hideLoading();
                ToastUtil.show("创建成功");
                setResult(101);
                finish();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                getDecorViewDelegate().hideLoading();
            }
        });
    }

    private Map<String, String> buildParams(String title, String content) {
        Map<String, String> params = new HashMap<>();
        // stu_id is added only for a non-empty id, so a null or empty extra sends just title and
        // content.
        if (!TextUtils.isEmpty(stuId)) {
            params.put("stu_id", stuId);
        }
        params.put("title", title);
        params.put("content", content);
        return params;
    }

    private void cancelRequest() {
        // Requests that have already finished are left alone; only a pending one is cancelled.
        if (null != createRequest && (!createRequest.isFinished())) {
            createRequest.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a pending create request when the screen goes away.
        cancelRequest();
        super.onDestroy();
    }
}
