/*
 * Lets the user create, edit or delete a hearts rating with a text comment for one item. onCreate
 * reads the mode and item data from the launching intent and finishes with RESULT_CANCELED if
 * required extras are missing. It then wires a rating bar, a length-limited text field, a delete
 * button shown only in edit mode, and a title-bar submit button. Submit and delete go through
 * ApiExecutor and keep their RequestHandle, so a repeated call cancels the unfinished one and
 * onDestroy cancels both. Success returns result code 102 and finishes. Leaving with input goes
 * through a confirmation dialog.
 */
package com.melmerio.assessment.business.module.search.mark;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.analytics.AnalyticsHelper;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.text.SimpleTextWatcher;
import com.melmerio.assessment.view.SimpleAlertDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FXMarkActivity extends FXBaseActivity {
    /**
     * Intent keys: EXTRA_IS_EDIT selects the mode. New mode needs only EXTRA_ITEM_ID. Edit mode
     * also needs EXTRA_STAR_NUM as a float and EXTRA_CONTENT.
     */
    public static final String EXTRA_ITEM_ID = "extra_item_id";
    public static final String EXTRA_STAR_NUM = "extra_star_num";
    public static final String EXTRA_CONTENT = "extra_content";
    public static final String EXTRA_IS_EDIT = "extra_is_edit";

    /**
     * Static, so all instances share one tracker; onResume and onPause report this page to it.
     */
    public static final AnalyticsHelper.PageTracker Reporter = AnalyticsHelper.createPageTracker("");

    private boolean isEdit;
    private String itemId;
    private float starNum;
    private String content;

    private View deleteView;
    private RatingBar ratingBar;
    private EditText commentEditText;
    private TextView heartScoreText;

    /**
     * Set by the text and rating listeners. Only onBackPressed reads it, and only in edit mode.
     */
    private boolean isEdited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_mark);

        // When the extra is absent, isEdit keeps its default of false and the screen runs in new
        // mode.
        if(getIntent().hasExtra(EXTRA_IS_EDIT)) {
            isEdit = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
        }

        // New mode ignores any star or content extras. Edit mode requires all three extras,
        // otherwise it falls to the error branch.
        if ((isEdit == false) && (getIntent().hasExtra(EXTRA_ITEM_ID))) {
            itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
        } else if (isEdit == true && (getIntent().hasExtra(EXTRA_ITEM_ID))
            && (getIntent().hasExtra(EXTRA_STAR_NUM))
            && (getIntent().hasExtra(EXTRA_CONTENT))) {
            itemId = getIntent().getStringExtra(EXTRA_ITEM_ID);
            starNum = getIntent().getFloatExtra(EXTRA_STAR_NUM, 0);
            content = getIntent().getStringExtra(EXTRA_CONTENT);
        } else {
            // The early return keeps the rest of setup from running on an activity that is already
            // finishing.
            ToastUtil.show("内容出错，请稍后重试");
            setResult(Activity.RESULT_CANCELED);
            this.finish();
            return;
        }


        //标题初始化
        getDecorViewDelegate().addRightTextButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submitComment();
                }
            }
        }).setTextColor(Color.parseColor("#222222"));
        getDecorViewDelegate().setBackIcon(R.drawable.fx_ic_arrow_down_black);

        // 文字个数限制
        ByteLengthFilter lengthFilter = new ByteLengthFilter(1000);
        lengthFilter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("最多只能输入1000个字");
            }
        });

        deleteView = findViewById(R.id.view_delete);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        commentEditText = (EditText) findViewById(R.id.edit_comment);
        heartScoreText = (TextView) findViewById(R.id.text_heart_score);
        // Prefilling happens before the listeners are added below, so setRating and setText here
        // do not set isEdited. Adding the listeners first would make back always prompt in edit
        // mode.
        if (isEdit) {

            deleteView.setVisibility(View.VISIBLE);
            ratingBar.setRating(starNum);
            heartScoreText.setText(getScoreLabel(starNum));
            commentEditText.setText(content);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // The filter is installed after the prefill, so the prefilled content is not passed
        // through it.
        commentEditText.setFilters(new InputFilter[]{lengthFilter});
        commentEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                isEdited = true;
            }
        });
        // Keeps the label in step with the bar. For example, a rating of 3.5 shows the label for
        // the range above 3 up to 4.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                isEdited = true;
                heartScoreText.setText(getScoreLabel(rating));
            }
        });
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    private void showDeleteDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定删除评价吗？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment();
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the create request from itemId, the current rating and the text, and shows loading
     * until a callback hides it.
     */
    private void submitComment() {
        getDecorViewDelegate().showLoading();
        Map<String, String> params = new HashMap<>();

        Editable text = commentEditText.getText();
        String commentText = TextUtils.isEmpty(text) ? "" : text.toString();

        // Whitespace-only text is sent as an empty string; other text is sent untrimmed.
        commentText = TextUtils.isEmpty(commentText.trim()) ? "" : commentText;

        params.put("stu_id", itemId);
        // The cast truncates, so a rating of 4.5 is sent as "4".
        params.put("hearts_num", String.valueOf((int)ratingBar.getRating()));
        params.put("content", commentText);

        // Cancels an unfinished earlier submit so only the latest request's callbacks run.
        if (submitRequest != null && submitRequest.isFinished() == false) {
            submitRequest.cancel();
        }
        submitRequest = ApiExecutor.getInstance().execute(RequestConstants
                        .buildUrl("fxx/udc/user_comment/create"),
                params, new Callback.EmptyCallback<JSONObject>(){

                    @Override
                    public void onSuccess(JSONObject data) {
                        getDecorViewDelegate().hideLoading();
                        super.onSuccess(data);
                        ToastUtil.show("发布成功");
                        // Returns result 102 with needShare false and closes the screen.
                        setResultAndFinish(false);
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        super.onFail(error);
                        ToastUtil.show(error.getMessage());
                        getDecorViewDelegate().hideLoading();
                    }
                });
    }
    /**
     * Handles kept for cancelling: by a repeated call of the same action and by onDestroy.
     */
    private RequestHandle submitRequest, deleteRequest;

    /**
     * Sends only the item id as stu_id. On success it returns the same result as submit, so the
     * caller cannot tell delete from create by the result alone.
     */
    private void deleteComment() {
        getDecorViewDelegate().showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("stu_id", itemId);
        if (deleteRequest != null && deleteRequest.isFinished() == false) {
            deleteRequest.cancel();
        }
        deleteRequest = ApiExecutor.getInstance().execute(RequestConstants
                        .buildUrl("fxx/udc/user_comment/delete"),
                params, new Callback.EmptyCallback<JSONObject>(){

                    @Override
                    public void onSuccess(JSONObject data) {
                        getDecorViewDelegate().hideLoading();
                        super.onSuccess(data);
                        ToastUtil.show("删除成功");
                        setResultAndFinish(false);
                    }

                    @Override
                    public void onFail(ErrorInfo error) {
                        super.onFail(error);
                        ToastUtil.show(error.getMessage());
                        getDecorViewDelegate().hideLoading();
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Sets result code 102 with a needShare boolean extra; both callers pass false.
     */
    private void setResultAndFinish(boolean share){
        Intent intent = new Intent();
        intent.putExtra("needShare", share);
        setResult(102, intent);
        finish();
    }

    /**
     * Maps the rating to a label by half-open ranges: above 4, (3,4], (2,3], (1,2], (0,1]. Zero or
     * below yields the prompt label, as for an unrated bar.
     */
    private String getScoreLabel(float starNum) {
        if (starNum > 4.0f) {
            return "非常好";
        } else if (starNum > 3.0f && starNum <= 4.0f) {
            return "好";
        } else if (starNum > 2.0f && starNum <= 3.0f) {
            return "一般";
        } else if (starNum > 1.0f && starNum <= 2.0f) {
            return "差";
        } else if (starNum > 0.0f && starNum <= 1.0f) {
            return "非常差";
        } else {
            return "点击进行评价";
        }
    }

    /**
     * Checks in order: a rating above 0, non-blank text, then a minimum length. The first failure
     * shows its toast and returns false.
     */
    private boolean validateInput() {
        if (ratingBar.getRating() <= 0) {
            ToastUtil.show("请给出综合评价");
            return false;
        }
        Editable text = commentEditText.getText();
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim())) {
            ToastUtil.show("请输入内容");
            return false;
        }
        // Length counts the untrimmed text, so surrounding spaces count toward the 10; "
        // abcdefgh" passes.
        if (text.length() < 10) {
            ToastUtil.show("评论不能少于10个字");
            return false;
        }

        return true;
    }


    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (isEdit) {
            if (isEdited) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            if (!isContentEmpty()) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * True only when the text is blank and the rating is 0. Either a non-blank text or a rating
     * makes it non-empty.
     */
    private boolean isContentEmpty() {
        Editable text = commentEditText.getText();
        if ((TextUtils.isEmpty(text) || TextUtils.isEmpty(text.toString().trim()))
                && !(ratingBar.getRating() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * Confirming finishes without setResult, so the caller gets the default RESULT_CANCELED, then
     * plays the slide-out animation.
     */
    private void showExitDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("是否退出当前编辑页？");
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                FXMarkActivity.this.finish();
                FXMarkActivity.this.overridePendingTransition(0, R.anim.fx_push_bottom_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reporter.resumePage(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Reporter.pausePage(this);
    }

    @Override
    protected void onDestroy() {
        if (submitRequest != null && submitRequest.isFinished() == false) {
            submitRequest.cancel();
        }
        if (deleteRequest != null && deleteRequest.isFinished() == false) {
            deleteRequest.cancel();
        }
        super.onDestroy();
    }


    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }
}
