/*
 * Screen for writing a new discussion post of text and up to nine images, then sending it to the
 * create_discuss endpoint. onCreate reads the survey and group extras, builds the views, and
 * creates the ImageUploadQueue with a MessageHandler that calls back into this activity.
 * Publishing first queues each image that has no resource URL, and publishDiscuss runs when the
 * handler gets the overall-success message; with nothing to upload, publishDiscuss runs at once
 * and posts the serialised text and image URLs. Picked images arrive and removed ones leave
 * through onActivityResult, and the publish button is enabled only while there is text or an
 * image.
 */
package com.melmerio.assessment.business.module.trend.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.melmerio.assessment.base.upload.ImageUploadQueue;
import com.melmerio.assessment.business.base.DecorViewDelegate;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.trend.editor.model.TrendEditorImageItem;
import com.melmerio.assessment.business.module.trend.editor.model.TrendEditorImageModel;
import com.melmerio.assessment.business.module.trend.editor.model.TrendEditorTextModel;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenvolin.lib.log.Logger2;
import com.lorbebex.library.widget.ninegrid.DdNineGridMoreLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FXTrendEditorActivity extends FXBaseActivity {
    public static final String EXTRA_SURVEY_ID = "extra_survey_id";

    public static final String EXTRA_SURVEY_TYPE = "extra_survey_type";

    public static final String EXTRA_GROUP_ID = "extra_group_id";

    private static final int REQUEST_CODE_ADD_IMAGE = 0x20d;

    private static final int REQUEST_CODE_PREVIEW_IMAGE = 0x20e;

    /**
     * Turns upload message codes into calls on the activity. It holds only a WeakReference, so a
     * pending message does not keep a closed activity alive, and a message that arrives after the
     * activity is collected is dropped.
     */
    private static class MessageHandler extends Handler {

        private static final int MSG_SHOW_LOADING = 0x01;

        private static final int MSG_HIDE_LOADING = 0x02;

        private static final int MSG_UPLOAD_OVERALL_SUCCESS = 0x03;

        private static final int MSG_UPLOAD_FAILED = 0x04;

        private final WeakReference<FXTrendEditorActivity> activityRef;

        MessageHandler(FXTrendEditorActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FXTrendEditorActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    activity.getDecorViewDelegate().showLoadingStatus(false, false);
                    break;
                case MSG_HIDE_LOADING:
                    activity.getDecorViewDelegate().hideLoading();
                    break;
                case MSG_UPLOAD_OVERALL_SUCCESS:
                    activity.publishDiscuss();
                    break;
                case MSG_UPLOAD_FAILED:
                    activity.showUploadFailed();
                    break;
                default:
                    break;
            }
        }
    }

    private Logger2 log = Logger2.getLoggerForClass(FXTrendEditorActivity.class);

    private String surveyId;

    private String surveyType;

    private String groupId;

    private EditText editText;

    private TextView publishButton;

    private View publishContainer;

    private TrendEditorGridAdapter imageAdapter;

    /**
     * Set last in onCreate. confirmDiscardIfNeeded and uploadImagesThenPublish read it, and both
     * run from user actions after onCreate has returned.
     */
    private ImageUploadQueue uploader;

    /**
     * 标志已经弹过Toast
     */
    private boolean uploadFailed = false;

    @Override
    protected String getCustomerTitle() {
        return "新讨论";
    }

    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_trend_editor);

        readSurveyExtras(getIntent());
        initViews();
        initUploader();

    }

    @Override
    public void onBackPressed() {
        // True means the editor stays open, either because an upload is running or because the
        // discard dialog now decides. False means nothing would be lost, so the keyboard is hidden
        // and the editor closes at once, without calling super.
        boolean result = confirmDiscardIfNeeded();
        if (!result) {
            KeyboardUtil.hideKeyboardForView(editText, this);
            closeEditor();
        }
    }

    /**
     * Returns true while an upload runs (after a toast), or when text or images exist (after
     * opening the discard dialog). Returns false only when the trimmed text is empty and no image
     * is selected. Example: three spaces and no images give false.
     */
    private boolean confirmDiscardIfNeeded() {
        boolean result = true;
        if (uploader.isStarted()) {
            ToastUtil.show("正在上传文件...");
        } else {
            if (TextUtils.isEmpty(editText.getEditableText().toString().trim()) && !hasSelectedImages()) {
                // 没有输入，也没有选择图片
                result = false;
            } else {
                // 输入了文字或有选择图片
                showDiscardDialog();
            }
        }
        return result;
    }

    /**
     * Guards against a null list from the adapter; an empty list counts as no images.
     */
    private boolean hasSelectedImages() {
        List<TrendEditorImageItem> items = imageAdapter.getItems();
        return null != items && !items.isEmpty();
    }

    /**
     * The positive button hides the keyboard and closes the editor. The negative button only
     * dismisses the dialog, so all input stays in place.
     */
    private void showDiscardDialog() {
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle("确定放弃编辑？");

        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtil.hideKeyboardForView(editText, FXTrendEditorActivity.this);
                dialog.dismiss();
                closeEditor();
            }
        });

        dialog.setOnNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void initUploader() {
        // The handler is the link from the uploader back to this screen; MessageHandler lists the
        // codes it acts on.
        uploader = new ImageUploadQueue(this, new MessageHandler(this));
    }

    private void readSurveyExtras(Intent intent) {
        surveyId = intent.getStringExtra(EXTRA_SURVEY_ID);
        surveyType = intent.getStringExtra(EXTRA_SURVEY_TYPE);
        groupId = intent.getStringExtra(EXTRA_GROUP_ID);
        // finish() only schedules the close. onCreate still goes on to build the views and the
        // uploader, so both must work with null survey fields. A group's trend needs no survey.
        if (TextUtils.isEmpty(groupId) && (TextUtils.isEmpty(surveyId)
                || TextUtils.isEmpty(surveyType))) {
            closeEditor();
        }
    }

    private void initViews() {
        DecorViewDelegate viewDelegate = getDecorViewDelegate();

        // The title-bar back button runs the same check as onBackPressed.
        viewDelegate.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = confirmDiscardIfNeeded();
                if (!result) {
                    KeyboardUtil.hideKeyboardForView(editText, FXTrendEditorActivity.this);
                    closeEditor();
                }
            }
        });

        // Hides the keyboard before the upload or publish starts. The button begins disabled and
        // is switched by updatePublishEnabled.
        publishButton = viewDelegate.addRightTextView("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                uploadImagesThenPublish();
            }
        });
        // The parent is kept so its enabled state can follow the button's in updatePublishEnabled.
        // Duplicate parent state is off so the text colour follows only the button's own state.
        publishContainer = (View) publishButton.getParent();
        ColorStateList colors = ContextCompat.getColorStateList(
                FXTrendEditorActivity.this,
                R.color.fx_trend_editor_text
        );
        publishButton.setTextColor(colors);
        publishButton.setDuplicateParentStateEnabled(false);
        publishButton.setEnabled(false);

        // This fixed 500-character filter is built but never applied; the byte-length filter below is used.
        new LengthInputFilter(500).setOverflowListener(new LengthInputFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show("最多输入500个字符");
            }
        });
        // The configured character count is doubled for the filter; the tip shows the configured count.
        final int maxLength = PreferenceUtil.getInt("config_trend_length", 500) * 2;
        final String content = "最多只能输入" + maxLength / 2 + "个字";
        ByteLengthFilter lengthFilter = new ByteLengthFilter(maxLength);
        lengthFilter.setListener(new ByteLengthFilter.OverflowListener() {
            @Override
            public void onOverflow() {
                ToastUtil.show(content);
            }
        });
        editText = (EditText) findViewById(R.id.view_trend_edit);
        // setFilters replaces any filters the layout gave the field, leaving only the byte-length
        // one.
        editText.setFilters(new InputFilter[]{lengthFilter});
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text trims to length 0, so it does not enable publishing on its
                // own.
                String trimmed = s.toString().trim();
                int length = trimmed.length();
                updatePublishEnabled(length);
            }
        });

        imageAdapter = new TrendEditorGridAdapter(this, new ArrayList<TrendEditorImageItem>());
        imageAdapter.setActionListener(new TrendEditorGridAdapter.ActionListener() {
            @Override
            public void onAddClick() {
                hideKeyboard();

                List<TrendEditorImageItem> items = imageAdapter.getItems();
                // Remaining slots: with 4 images the picker may return up to 5. With 9 images a
                // toast is shown and the picker does not open. A null list leaves all 9 slots.
                int maxLength = 9;
                if (null != items) {
                    maxLength = 9 - items.size();
                    if (maxLength == 0) {
                        ToastUtil.show("图片不能超过" + 9 + "张");
                        return;
                    }
                }

                Bundle bundle = ServiceLocator.getUserService().newPickerBuilder()
                        .setMultiSelect(true)
                        .setShowCamera(true)
                        .setMaxCount(maxLength)
                        .build();
                PageRouter.getInstance().open(FXTrendEditorActivity.this, "FXAddImage", bundle, REQUEST_CODE_ADD_IMAGE);
            }

            @Override
            public void onItemClick(int position) {
                // Negative positions are logged and ignored.
                if (position < 0) {
                    logger.debug("wrong grid item position");
                    return;
                }

                TrendEditorImageItem item = imageAdapter.getItem(position);
                if (null != item) {
                    logger.debug("click grid item position[" + position + "]");

                    // The preview gets the tapped src plus every item's src in grid order. It
                    // reports removed positions back under "result", which onActivityResult
                    // handles.
                    List<TrendEditorImageItem> items = imageAdapter.getItems();
                    ArrayList<String> urls = new ArrayList<String>();
                    for (TrendEditorImageItem tmp : items) {
                        urls.add(tmp.src);
                    }
                    Bundle extras = new Bundle();
                    extras.putString("url", item.src);
                    extras.putStringArrayList("urls", urls);
                    extras.putInt("priview_type", 2);
                    PageRouter.getInstance().open(
                            FXTrendEditorActivity.this,
                            "FXZoomPicPage",
                            extras,
                            REQUEST_CODE_PREVIEW_IMAGE
                    );
                }
            }
        });
        DdNineGridMoreLayout layout = (DdNineGridMoreLayout) findViewById(R.id.layout_nine_grid);
        layout.setAdapter(imageAdapter);
    }

    private void refreshPublishEnabled() {
        updatePublishEnabled(-1);
    }

    /**
     * Enables both the button and its parent when length is positive or an image is selected.
     * refreshPublishEnabled passes -1, so in that call only the image check decides.
     */
    private void updatePublishEnabled(int length) {
        boolean enable;
        if (length <= 0 && !hasSelectedImages()) {
            enable = false;
        } else {
            enable = true;
        }
        publishButton.setEnabled(enable);
        publishContainer.setEnabled(enable);
    }

    private void uploadImagesThenPublish() {
        // The queue is created only when at least one image lacks a resource URL, and each such
        // item goes in as its ImageUploadItem form.
        ConcurrentLinkedQueue<ImageUploadItem> queue = null;
        List<TrendEditorImageItem> items = imageAdapter.getItems();
        if (null != items && !items.isEmpty()) {
            for (int i = 0, size = items.size(); i < size; i++) {
                TrendEditorImageItem item = items.get(i);
                if (TextUtils.isEmpty(item.getResourceURL())) {
                    if (null == queue) {
                        queue = new ConcurrentLinkedQueue<ImageUploadItem>();
                    }
                    queue.add(item);
                }
            }
            // When there are no images, or none that need uploading, publishDiscuss runs at once.
            // Otherwise it waits for the handler's overall-success message.
            if (null != queue) {
                uploader.enqueue(queue);
                uploader.start();
                // Reset for each run so that showUploadFailed can show its toast once for this
                // upload.
                uploadFailed = false;
            } else {
                publishDiscuss();
            }
        } else {
            publishDiscuss();
        }
    }

    /**
     * Package-private so MessageHandler can call it. Any further failure messages in the same run
     * show nothing.
     */
    void showUploadFailed() {
        if (!uploadFailed) {
            ToastUtil.show("图片上传失败");
            uploadFailed = true;
        }
    }

    private void publishDiscuss() {
        // Text is read again here because this can run later from the handler, after uploads
        // finish.
        String trimmed = editText.getEditableText().toString().trim();
        List<TrendEditorImageItem> items = imageAdapter.getItems();
        // With empty text and no images, only a toast is shown and no request is sent.
        if (TextUtils.isEmpty(trimmed) && items.isEmpty()) {
            ToastUtil.show("请输入内容");
        } else {
            Map<String, String> params = new HashMap<String, String>();
            putDiscussParams(params, trimmed, items);
            // Loading is shown before the request and hidden again in onFinished.
            getDecorViewDelegate().showLoading();
            ServiceLocator.getHttpService().request(
                    RequestConstants.buildUrl("fxx/forum/survey/create_discuss"),
                    params,
                    new Callback.EmptyCallback<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            ToastUtil.show("发表成功");

                            // optJSONObject gives null when "result" is missing or is not an
                            // object. The empty string then goes back to the caller.
                            String result = "";
                            JSONObject resultObj = response.optJSONObject("result");
                            if (null != resultObj) {
                                result = resultObj.toString();
                            }
                            finishWithResult(result);
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            // Shows the server's message when a network is reachable, otherwise
                            // the fixed no-network string.
                            if (AppUtil.isNetworkAvailable(FXTrendEditorActivity.this)) {
                                logger.debug("动态发布失败: " + errorInfo.getMessage());
                                getDecorViewDelegate().showError(false, true, errorInfo.getMessage());
                            } else {
                                logger.debug("动态发布失败: 无网络链接");
                                getDecorViewDelegate().showError(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            getDecorViewDelegate().hideLoading();
                        }
                    }
            );
        }
    }

    /**
     * The caller gets result code 101 with the reply's "result" JSON, as a string, under "param";
     * a group, which reloads its feed on RESULT_OK, gets RESULT_OK.
     */
    private void finishWithResult(String result) {
        Intent data = new Intent();
        data.putExtra("param", result);
        setResult(TextUtils.isEmpty(groupId) ? 101 : RESULT_OK, data);
        closeEditor();
    }

    private void closeEditor() {
        // The transition call follows finish() so the slide-down exit animation replaces the
        // default one.
        finish();
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }

    private void putDiscussParams(Map<String, String> params, String content, List<TrendEditorImageItem> items) {
        // Example: text "hi" and two items with urls a and b give a two-element array, the text
        // model then an image model holding a and b. When no item has a url, the array holds the
        // text model alone, even if the text is empty.
        List<Object> contentArray = new ArrayList<Object>();
        contentArray.add(new TrendEditorTextModel(content));
        TrendEditorImageModel imageModel = new TrendEditorImageModel();
        for (TrendEditorImageItem item : items) {
            if (!TextUtils.isEmpty(item.url)) {
                imageModel.addUrl(item.url);
            }
        }
        if (!imageModel.isEmpty()) {
            contentArray.add(imageModel);
        }
        // Only @Expose fields of the models are written. HTML escaping is off, so characters like
        // < and & stay literal.
        String contentString = new GsonBuilder()
                .disableHtmlEscaping()
                .excludeFieldsWithoutExposeAnnotation().create().toJson(contentArray);

        JsonObject discuss = new JsonObject();
        // id is always 0. For a group post without survey extras, survey_id and type are null,
        // which Gson writes as JSON null.
        discuss.addProperty("id", 0);
        discuss.addProperty("survey_id", surveyId);
        discuss.addProperty("type", surveyType);
        // content carries the JSON array as a string, so it is escaped again inside the outer
        // object.
        discuss.addProperty("content", contentString);
        if (!TextUtils.isEmpty(groupId)) {
            discuss.addProperty("group_id", groupId);
        }
        // The whole discuss object goes as one string under the single "discuss" param.
        params.put("discuss", discuss.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, including a cancelled picker or preview, go to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_IMAGE) {
                // Each returned path becomes an item with only its src set through the builder.
                List<String> srcs = ServiceLocator.getUserService().getSelectedImages(data);
                if (!CollectionUtil.isEmpty(srcs)) {
                    int size = srcs.size();
                    List<TrendEditorImageItem> items = new ArrayList<TrendEditorImageItem>();
                    for (int i = 0; i < size; i++) {
                        String src = srcs.get(i);
                        items.add(new TrendEditorImageItem.Builder().setSrc(src).build());
                    }
                    imageAdapter.addAll(items);
                    refreshPublishEnabled();
                } else {
                    // An OK result with no paths shows an error toast and adds nothing.
                    ToastUtil.show("选择图片出错");
                }
            } else if (requestCode == REQUEST_CODE_PREVIEW_IMAGE) {
                if (null != data) {
                    ArrayList<Integer> removedPositions = data.getIntegerArrayListExtra("result");
                    if (null != removedPositions && !removedPositions.isEmpty()) {
                        // Highest position first, so each removal leaves the lower positions in place.
                        Collections.sort(removedPositions, Collections.<Integer>reverseOrder());
                        // Example: removing positions 1 and 3 takes out 3, then 1. In ascending
                        // order, removing 1 first would move the old item 3 to position 2, and the
                        // second call would drop the wrong image.
                        for (Integer position : removedPositions) {
                            imageAdapter.remove(position.intValue());
                        }
                        refreshPublishEnabled();
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void hideKeyboard() {
        // Works from whichever view has focus; when no view is focused, nothing is hidden.
        View view = getCurrentFocus();
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        // Hides any loading view that is still showing before the activity is torn down.
        getDecorViewDelegate().hideLoading();
        super.onDestroy();
    }

}
