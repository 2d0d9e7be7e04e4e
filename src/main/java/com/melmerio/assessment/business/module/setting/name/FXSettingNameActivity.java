/*
 * Lets the user edit the nickname passed in the intent extra "nickname" and saves it to the
 * server. onCreate reads the extra and closes at once if it is empty; otherwise initViews adds a
 * save button, a length filter and a watcher that enables saving only while the trimmed text is
 * non-empty. Saving posts the name as JSON under the "data" parameter. On success the activity
 * hands the name back to the caller with result code 102 and finishes; on failure it shows a toast
 * and stays open.
 */
package com.melmerio.assessment.business.module.setting.name;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FXSettingNameActivity extends FXBaseActivity {

    @BindView(R.id.view_editor)
    EditText mEditor;

    private View saveButtonParent;
    private TextView saveButton;
    private String nickname;

    @Override
    protected boolean isNeedLoadStatusView() {
        return true;
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected String getCustomerTitle() {
        return "昵称";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_setting_name);
        ButterKnife.bind(this);
        // readNickname must run before initViews because initViews fills the editor from nickname;
        // with no nickname the page closes without building its views.
        if (!readNickname(getIntent())) {
            finish();
        } else {
            initViews();
        }
    }

    private void initViews() {
        final int maxCount = 20;
        saveButton = getDecorViewDelegate().addRightTextView("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FXSettingNameActivity.this.onSave();
            }
        });
        saveButtonParent = (View) saveButton.getParent();
        saveButton.setTextColor(ContextCompat.getColorStateList(this, R.color.fx_trend_editor_text));
        // The button's own enabled state drives its colour state list, so it does not copy its
        // parent's state. It starts disabled until the watcher reports text.
        saveButton.setDuplicateParentStateEnabled(false);
        saveButton.setEnabled(false);
        final String limitMessage = "最多只能输入" + maxCount + "个字";
        // The filter limit is twice maxCount, here 20 * 2 = 40, while the toast tells the user 20
        // characters.
        ByteLengthFilter lengthFilter = new ByteLengthFilter(maxCount * 2);
        lengthFilter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show(limitMessage);
            }
        });
        // setFilters replaces the editor's whole filter array with this single filter.
        mEditor.setFilters(new InputFilter[]{ lengthFilter });
        mEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FXSettingNameActivity.this.updateSaveState(s.toString().trim().length());
            }
        });
        // The watcher is added before setText, so the prefilled nickname runs updateSaveState at
        // once. A nickname of only spaces trims to length 0 and leaves save disabled.
        mEditor.setText(nickname);
        // Places the cursor after the prefilled text.
        mEditor.setSelection(mEditor.getText().length());
    }

    private boolean readNickname(Intent intent) {
        nickname = intent.getStringExtra("nickname");
        return !TextUtils.isEmpty(nickname);
    }

    /**
     * Enables or disables the button and its parent together, because the button no longer mirrors
     * the parent's state.
     */
    private void updateSaveState(int length) {
        boolean isNotEmpty = length > 0;
        saveButton.setEnabled(isNotEmpty);
        saveButtonParent.setEnabled(isNotEmpty);
    }

    private void onSave() {
        // The name is sent untrimmed; surrounding spaces are kept as typed.
        String name = mEditor.getEditableText().toString();
        if (!TextUtils.isEmpty(name)) {
            updateNickname(name);
        }
    }

    private void returnNickname(String nickname) {
        Intent data = new Intent();
        data.putExtra("nickname", nickname);
        // The caller receives result code 102 rather than RESULT_OK, so it must check for 102 to
        // read the "nickname" extra.
        setResult(102, data);
        finish();
    }

    private void updateNickname(final String name) {
        final Map<String, String> params = new HashMap<>();
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        // The request carries one parameter, data, whose value is a JSON string; for example
        // {"name":"abc"} when the name is abc.
        params.put("data", data.toString());
        showLoading();

        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/wd_udc/user/update_basic_info"), params,
                new Callback.EmptyCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                // Loading is hidden in both branches, so the spinner clears whether the update
                // succeeds or fails.
                super.onSuccess(response);
                FXSettingNameActivity.this.hideLoading();
                FXSettingNameActivity.this.returnNickname(name);
            }

            @Override
            public void onFail(ErrorInfo e) {
                super.onFail(e);
                FXSettingNameActivity.this.hideLoading();
                ToastUtil.show("修改昵称失败，请稍后重试");
            }
        });
    }
}
