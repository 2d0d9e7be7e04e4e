/*
 * Full question composer with a title field and an optional description field, both bound by
 * ButterKnife. The publish button in the title bar starts disabled, and a text watcher enables it
 * once the trimmed title is non-empty; a ByteLengthFilter with limit 80 guards the title and shows
 * a toast on overflow. submitQuestion checks the title again with ByteLengthFilter.countBytes,
 * builds the project_id, title and content params, and posts them to the question-create endpoint,
 * replacing any pending request. Success, cancel and back all leave through closePage; leaving
 * with title text first asks for confirmation.
 */
package com.melmerio.assessment.business.module.question.editor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.melmerio.assessment.view.TitlebarView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FXQuestionEditorActivity2 extends FXBaseActivity {


    /**
     * Title field, filled by ButterKnife.bind in onCreate and so null before that call.
     */
    @BindView(R.id.view_editor)
    EditText mEditor;
    /**
     * Optional description, sent as content only when non-empty.
     */
    @BindView(R.id.view_editor_des)
    EditText mEditorDes;

    private TextView publishButton;
    /**
     * Id from the launching intent; the title bar is set up only when it is non-empty.
     */
    private String projectId;
    private com.melmerio.assessment.base.network.RequestHandle createRequest;

    @Override
    protected String getCustomerTitle() {
        return "提问题";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_question_activity2);
        ButterKnife.bind(this);
        // With an empty id initTitleBar is skipped, so publishButton stays null and the title
        // filter and watcher are never attached.
        if (parseIntent(getIntent())) {
            initTitleBar();
        }
    }

    private boolean parseIntent(Intent intent) {
        projectId = intent.getStringExtra("id");
        return !TextUtils.isEmpty(projectId);
    }

    private void hideKeyboard() {
        View currentFocus = getCurrentFocus();
        // Hiding needs the focused view's window token; with nothing focused the call is skipped.
        if (null != currentFocus) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                    0);
        }
    }

    private void initTitleBar() {
        TitlebarView titlebarView = (TitlebarView) getDecorViewDelegate().getTitleBar();
        titlebarView.setLeftImage(R.drawable.fx_titlebar_cancel);
        // The listener is set on the whole title bar view, and a click there hides the keyboard,
        // then runs the same exit check as the back key.
        titlebarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                confirmExit();
            }
        });
        publishButton = titlebarView.addRightTextView("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitQuestion();
            }
        });
        // The color state list lets the text color follow the enabled state, and turning off
        // duplicate-parent-state keeps the button's own state instead of copying its parent's.
        publishButton.setTextColor(ContextCompat.getColorStateList(this, R.color.fx_trend_editor_text));
        publishButton.setDuplicateParentStateEnabled(false);
        // Stays disabled until the text watcher sees a non-empty trimmed title.
        publishButton.setEnabled(false);

        //editor limit
        ByteLengthFilter filter = new ByteLengthFilter(80);
        // Fires on overflow of the limit of 80 given to the filter; it only shows a toast.
        filter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("问题需多于10个字/问题不能超过40个字");
            }
        });
        mEditor.setFilters(new InputFilter[]{filter});
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes a title of only spaces count as 0 and keeps publish disabled; for
                // example "  " gives 0 and " a " gives 1.
                String title = editable.toString();
                title = title.trim();
                int count = title.length();
                updatePublishState(count);
            }
        });
    }

    private void updatePublishState(int count) {
        // Enables the button and, on the next line, its parent view, so both take the same state.
        publishButton.setEnabled(count > 0);
        ((View) publishButton.getParent()).setEnabled(count > 0);
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    private void confirmExit() {
        // Only the untrimmed title decides: text in the description alone closes without asking,
        // while a title of only spaces still asks.
        if (mEditor.getEditableText().length() > 0) {
            showExitDialog();
        } else {
            closePage();
        }
    }

    private void showExitDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定退出当前编辑页?");
        // Only the positive button is wired here; it dismisses the dialog and then closes the
        // page.
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                closePage();
            }
        });
    }

    private void submitQuestion() {
        String title = mEditor.getEditableText().toString();
        // Second check at submit time: an empty title or one under 20 by countBytes shows a toast
        // and sends nothing, even though publish is enabled for any non-blank title. The untrimmed
        // title is what gets counted and sent.
        if (TextUtils.isEmpty(title) || ByteLengthFilter.countBytes(title) < 20) {
            ToastUtil.show("问题需多于10个字/问题不能超过40个字");
            return;
        }

        String des = mEditorDes.getEditableText().toString();
        Map<String, String> params = new HashMap<>();
        // project_id is sent only when the intent supplied one.
        if (!TextUtils.isEmpty(projectId)) {
            params.put("project_id", projectId);
        }
        params.put("title", title);
        if (!TextUtils.isEmpty(des)) {
            params.put("content", des);
        }

        // Replaces any unfinished create call before starting a new one, so repeated taps do not
        // run two calls at once.
        cancelRequest();
        getDecorViewDelegate().showLoading();
        createRequest = ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/question/create"), params, new Callback.EmptyCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                getDecorViewDelegate().hideLoading();
                ToastUtil.show("创建成功");
                // Result code 101 is set before closePage finishes the activity, so the caller
                // receives it.
                FXQuestionEditorActivity2.this.setResult(101);
                closePage();
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                // On failure the editor stays open with its text, so the user can try again.
                getDecorViewDelegate().hideLoading();
            }
        });
    }

    private void cancelRequest() {
        if (null != createRequest) {
            if (!createRequest.isFinished()) {
                createRequest.cancel();
            }
        }
    }

    /**
     * The base-class back action closes directly, without the confirmation that onBackPressed and
     * the title bar click use.
     */
    @Override
    protected void onBackClick() {
        closePage();
    }

    private void closePage() {
        // Hides the loading view before finishing; overridePendingTransition is called right after
        // finish so no enter animation plays and fx_push_bottom_out is used as this close's exit
        // animation.
        hideLoading();
        finish();
        overridePendingTransition(0, R.anim.fx_push_bottom_out);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending create request before the activity is torn down.
        cancelRequest();
        super.onDestroy();
    }
}
