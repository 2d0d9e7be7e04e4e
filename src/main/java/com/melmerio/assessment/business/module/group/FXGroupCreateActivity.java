/*
 * Lets the user create a new forum group or edit an existing one, with a name, description, up to
 * five tags and a cropped square avatar. In edit mode, intent extras prefill the views. Pressing
 * "done" runs validation first. A create then checks the name for duplicates, uploads the avatar
 * and posts the group. An edit uploads only when a new image was cropped, otherwise it reuses the
 * existing avatar URL. Tag views live in a TagDeleteGroup whose last child is always the add
 * button, so every tag index and count is offset by one. Removing a tag while editing records its
 * id so the request can ask the server to delete it.
 */
package com.melmerio.assessment.business.module.group;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.group.model.GroupDetailModel;
import com.melmerio.assessment.business.module.group.model.GroupNameCheckModel;
import com.melmerio.assessment.business.module.group.model.ReqGroup;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.IUploadListener;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.service.image.ImageUploadApi;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ByteLengthFilter;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.DensityUtil;
import com.melmerio.assessment.util.ImageUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.view.SimpleAlertDialog;
import com.melmerio.assessment.view.TagDeleteGroup;
import com.melmerio.assessment.view.TagDeleteView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FXGroupCreateActivity extends FXBaseActivity {

    /**
     * Intent extra keys read by initFromIntent; apart from the title and create flag, they are
     * read only when EXTRA_IS_CREATE is false.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_GROUP_NAME = "extra_group_name";
    public static final String EXTRA_GROUP_AVATAR = "extra_group_avatar";
    public static final String EXTRA_GROUP_DESC = "extra_group_desc";
    public static final String EXTRA_GROUP_TAGS = "extra_group_tags";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_IS_CREATE = "extra_is_create";
    private View rootView;
    private ImageView avatarImage;
    private TextView defaultImageText;
    private EditText nameEdit;
    private EditText descEdit;
    private TagDeleteGroup tagDeleteGroup;

    /**
     * Crop output file, created lazily by startCrop and reused for later crops; a non-null value
     * means a new avatar must be uploaded before the group request is sent.
     */
    private Uri imageUri;
    private String title;
    /**
     * Avatar URL from the intent in edit mode, sent unchanged when no new image was picked.
     */
    private String avatarUrl;
    private String groupName;
    private String groupDesc;
    private List<GroupDetailModel.Response.Detail.Tag> tags;
    /**
     * Defaults to create mode, so a missing EXTRA_IS_CREATE behaves as a create.
     */
    private boolean isCreate = true;
    /**
     * Sent as the request id; stays "0" in create mode because the id extra is only read when
     * editing.
     */
    private String groupId = "0";
    /**
     * Ids of tags removed from tagDeleteGroup while editing, filled by the hierarchy listener and
     * copied into delete_tags by buildGroupRequest.
     */
    private List<Integer> deletedTagIds = new ArrayList<Integer>();

    /**
     * Must run after the views are bound in onCreate, because in edit mode it writes the extras
     * straight into avatarImage, the edit texts and tagDeleteGroup.
     */
    private void initFromIntent() {
        if(getIntent().hasExtra(EXTRA_TITLE)) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        // An absent or empty title extra falls back to the default create title.
        title = TextUtils.isEmpty(title) ? "创建小组" : title;
        getDecorViewDelegate().setTitle(title);

        if(getIntent().hasExtra(EXTRA_IS_CREATE)) {
            isCreate = getIntent().getBooleanExtra(EXTRA_IS_CREATE, true);
        }
        if(!isCreate) {
            if(getIntent().hasExtra(EXTRA_GROUP_ID)) {
                groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
            }
            if(getIntent().hasExtra(EXTRA_GROUP_NAME)) {
                groupName = getIntent().getStringExtra(EXTRA_GROUP_NAME);
            }
            if(getIntent().hasExtra(EXTRA_GROUP_AVATAR)) {
                avatarUrl = getIntent().getStringExtra(EXTRA_GROUP_AVATAR);
            }
            if(getIntent().hasExtra(EXTRA_GROUP_DESC)) {
                groupDesc = getIntent().getStringExtra(EXTRA_GROUP_DESC);
            }
            if(getIntent().hasExtra(EXTRA_GROUP_TAGS)) {
                tags = getIntent().getParcelableArrayListExtra(EXTRA_GROUP_TAGS);
            }
            if(!TextUtils.isEmpty(avatarUrl)) {
                ImageUtil.loadThumbnail(this, avatarUrl, avatarImage);
            }
            if(!TextUtils.isEmpty(groupName)) {
                nameEdit.setText(groupName);
            }
            if(!TextUtils.isEmpty(groupDesc)) {
                descEdit.setText(groupDesc);
            }
            // Each existing tag keeps its server id in its TagDeleteView, so a later removal can
            // report that id.
            if(!CollectionUtil.isEmpty(tags)) {
                for (GroupDetailModel.Response.Detail.Tag tag : tags) {
                    addTagView(tag);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fx_activity_group_create);
        rootView = findViewById(R.id.root);
        avatarImage = (ImageView) findViewById(R.id.image_avatar);
        defaultImageText = (TextView)findViewById(R.id.text_default_image);
        nameEdit = (EditText) findViewById(R.id.edit_name);
        descEdit = (EditText) findViewById(R.id.edit_desc);
        tagDeleteGroup = (TagDeleteGroup) findViewById(R.id.tag_delete_group);
        initFromIntent();

        // Limits the group name with a ByteLengthFilter of 20.
        nameEdit.setFilters(new InputFilter[]{new ByteLengthFilter(20)});
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes every Enter key event, so the name field never receives a newline.
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        tagDeleteGroup.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {}

            // Fires for every removed child; in create mode nothing is recorded because no tag
            // exists on the server yet.
            @Override
            public void onChildViewRemoved(View parent, View child) {
                if(!isCreate) {
                    deletedTagIds.add(((TagDeleteView)child).getTagId());
                }
            }
        });

        getDecorViewDelegate().setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode always goes through the duplicate-name check. Edit mode skips that
                // check and uploads only when a new crop exists.
                if(isInputValid()) {
                    if(isCreate) {
                        checkNameAndCreate();
                    } else {
                        if(imageUri != null) {
                            uploadAvatar("fxx/forum/group_update");
                        } else {
                            sendGroupRequest(buildGroupRequest(avatarUrl), "fxx/forum/group_update");
                        }
                    }
                }
            }
        }).setTextColor(Color.parseColor("#222222"));

        findViewById(R.id.layout_avatar_border).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoGallery();
            }
        });
        findViewById(R.id.btn_tag_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTagDialog();
            }
        });
    }
    /**
     * Shows the same incomplete-info toast for each failure and stops at the first one. Empty or
     * whitespace-only name or description fails. So does having no tag, because one child is
     * always the add button.
     */
    private boolean isInputValid() {
        if(TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtil.show("请将小组信息填写完整");
            return false;
        }
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            ToastUtil.show("请将小组信息填写完整");
            return false;
        }
        if(TextUtils.isEmpty(descEdit.getText())) {
            ToastUtil.show("请将小组信息填写完整");
            return false;
        }
        if(TextUtils.isEmpty(descEdit.getText().toString().trim())) {
            ToastUtil.show("请将小组信息填写完整");
            return false;
        }
        if(tagDeleteGroup.getChildCount() < 2) {// the last child is the add button, so no tag yet
            ToastUtil.show("请将小组信息填写完整");
            return false;
        }
        return true;
    }
    /**
     * Wraps the whole request as JSON under the single "group" parameter. It posts to the given
     * endpoint, which is the create or update path chosen by the caller.
     */
    private void sendGroupRequest(ReqGroup req, String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("group", JsonUtil.toJson(req));
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl(url),
                params, new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // On success the activity finishes, so no further state reset is needed.
                        super.onSuccess(jsonObject);
                        ToastUtil.show(isCreate?"创建成功":"修改成功");
                        KeyboardUtil.hideKeyboard(FXGroupCreateActivity.this);
                        finish();
                    }
                    @Override
                    public void onFail(ErrorInfo error) {
                        super.onFail(error);
                        getDecorViewDelegate().hideLoading();
                        // With a network the server message is shown both as a toast and in the
                        // status view; without one only the default no-network tip is shown.
                        if (AppUtil.isNetworkAvailable(FXGroupCreateActivity.this)) {
                            ToastUtil.show(error.getMessage());
                            getDecorViewDelegate().showStatusView(false, true, error.getMessage());
                        } else {
                            getDecorViewDelegate().showStatusView(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                        }
                    }
                });
    }
    /**
     * Uploads the cropped file at imageUri and then sends the group request to the given url. With
     * no crop, as in a create where no avatar was picked, it only shows the incomplete-info toast,
     * so a create cannot succeed without an avatar.
     */
    private void uploadAvatar(final String url) {
        if(imageUri != null) {
            ServiceLocator.getImageService().upload(this, imageUri.getPath(), ImageUploadApi.UploadScope.WHOLE, new IUploadListener() {

                @Override
                public void onUploadProgress(long uploadFileSize, long totalFileSize) {

                }

                @Override
                public void onSuccess(String requestId, String path, String resultUrl) {
                    // The request carries the upload's path value as image_url, not resultUrl.
                    sendGroupRequest(buildGroupRequest(path), url);
                }

                @Override
                public void onFail(String requestId, Throwable throwable) {
                    // The failure toast is queued through AppUtil.post instead of being shown
                    // directly inside the listener.
                    AppUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("上传失败");
                        }
                    });
                }
            });
        } else {
            ToastUtil.show("请将小组信息填写完整");
        }
    }
    /**
     * First step of the create flow. A duplicate name stops with a toast, otherwise control passes
     * to uploadAvatar with the create endpoint.
     */
    private void checkNameAndCreate() {
        Map<String, String> params = new HashMap<String, String>();
        // The duplicate check sends the trimmed text, matching the name buildGroupRequest sends.
        params.put("group_name", TextUtils.isEmpty(nameEdit.getText())?"":nameEdit.getText().toString().trim());
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/group/check_duplicate_name"),
                params, new Callback.EmptyCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        super.onSuccess(jsonObject);
                        JSONObject resultObj = jsonObject.optJSONObject("result");
                        GroupNameCheckModel model = JsonUtil.fromJson(resultObj.toString(), GroupNameCheckModel.class);
                        if(model.duplicate_status) {
                            ToastUtil.show("该名字已被抢占");
                        } else {
                            uploadAvatar("fxx/forum/group_create");
                        }
                    }
                    @Override
                    public void onFail(ErrorInfo error) {
                        super.onFail(error);
                        // Any failure of the check shows the no-network tip, whatever the error
                        // was.
                        getDecorViewDelegate().showStatusView(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                    }
                });
    }
    /**
     * Reads the current field and tag views at call time, so it must be called when the request is
     * sent, not earlier.
     */
    private ReqGroup buildGroupRequest(String image_url) {
        ReqGroup req = new ReqGroup();
        req.id = groupId;
        req.desc = TextUtils.isEmpty(descEdit.getText())?"":descEdit.getText().toString().trim();
        req.name = TextUtils.isEmpty(nameEdit.getText())?"":nameEdit.getText().toString().trim();
        req.image_url = image_url;
        req.add_tags = new ArrayList<String>();
        req.delete_tags = new ArrayList<Integer>();

        // Stops one short of getChildCount because the last child is the add button; for example
        // three children means two tags at indexes 0 and 1.
        for (int i = 0; i < tagDeleteGroup.getChildCount() - 1; i++) {
            TagDeleteView tagDeleteView = (TagDeleteView) tagDeleteGroup.getChildAt(i);
            // Every remaining tag text goes into add_tags, including tags loaded from the intent
            // in edit mode; empty texts are skipped.
            String text = tagDeleteView.getText();
            if (!TextUtils.isEmpty(text)) {
                req.add_tags.add(text);
            }
        }
        // Deletions are only sent when editing, matching the listener that records them only when
        // editing.
        if (!isCreate && !CollectionUtil.isEmpty(deletedTagIds)) {
            req.delete_tags.addAll(deletedTagIds);
        }
        return req;
    }
    /**
     * Opens a dialog to type one new tag and adds it through addTagView.
     */
    private void showAddTagDialog() {
        // Subtracts the add button; with five tags the children number six, so the dialog never
        // opens for a sixth tag.
        int tagCount = tagDeleteGroup.getChildCount() - 1;
        if(tagCount == 5) {
            ToastUtil.show("标签最多添加5个");
            return;
        }
        View contentView = LayoutInflater.from(this).inflate(R.layout.fx_dialog_label, null);
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .create();
        final EditText labelEdit = (EditText) contentView.findViewById(R.id.edit_label);
        // Tag text is limited by a ByteLengthFilter of 16, and Enter is consumed as in the name
        // field.
        labelEdit.setFilters(new InputFilter[]{new ByteLengthFilter(16)});
        labelEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_ENTER;
            }
        });
        // The keyboard is requested in the show listener so the edit text is attached and can take
        // focus.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KeyboardUtil.showKeyboard(labelEdit, FXGroupCreateActivity.this);
            }
        });
        dialog.show();

        // The listeners are set after show(), on views inside the dialog's own content view.
        contentView.findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable editable = labelEdit.getText();
                // Empty input leaves the dialog open; the label is added as typed, without
                // trimming.
                if(!TextUtils.isEmpty(editable)) {
                    String label = editable.toString();
                    // New tags use id -1, since they have no server id yet.
                    addTagView(new GroupDetailModel.Response.Detail.Tag(-1, label));
                    dialog.dismiss();
                }
            }
        });
        contentView.findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideKeyboard(FXGroupCreateActivity.this);
                dialog.dismiss();
            }
        });
    }
    /**
     * Inserts the tag just before the add button. With two tags and the button, getChildCount is
     * 3, so the new view goes to index 2 and the button stays last.
     */
    private void addTagView(GroupDetailModel.Response.Detail.Tag tag) {
        final TagDeleteView tagDeleteView = new TagDeleteView(this);
        tagDeleteView.setBackgroundResource(R.drawable.fx_bg_tag_delete);
        tagDeleteView.setTagId(tag.id);
        tagDeleteView.setText(tag.name);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        int margin = DensityUtil.dpToPx(this, 5.0F);
        lp.setMargins(margin, margin, margin, margin);
        tagDeleteGroup.addView(tagDeleteView, tagDeleteGroup.getChildCount() - 1, lp);
    }


    @Override
    protected boolean isNeedTitleBar() {
        return true;
    }
    /**
     * Opens the image picker for one image, with the camera allowed. It uses request code 100,
     * which onActivityResult handles by starting the crop.
     */
    public void gotoGallery() {
        Bundle bundle = ServiceLocator.getImagePickerService().newRequest()
                .setMultiSelect(false).setShowCamera(true).build();
        PageRouter.getInstance().open(this, "FXAddImage", bundle, 100);
    }

    /**
     * Replaces the default back behaviour with a confirmation dialog. Only its positive button
     * finishes the activity; dismissing it leaves the screen open.
     */
    @Override
    public void onBackPressed() {
        KeyboardUtil.hideKeyboard(this);
        String title = isCreate?"确定放弃创建？":"确定放弃编辑？";
        final SimpleAlertDialog dialog = new SimpleAlertDialog(this);
        dialog.show();
        dialog.setTitle(title);
        dialog.setOnPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
    }

    /**
     * Routes the title bar back button through the same confirmation.
     */
    @Override
    protected void onBackClick() {
        onBackPressed();
    }
    /**
     * Crops the picked image into imageUri at a 1:1 aspect, using request code 102, which
     * onActivityResult handles. A null source is ignored.
     */
    private void startCrop(Uri source) {
        if(source != null) {
            if(imageUri == null) {
                imageUri = Uri.fromFile(ImageFileUtils.createTempJpgFile());
            }
            Crop.of(source, imageUri).withAspect(250, 250).start(this, 102);
        }
    }

    /**
     * Code 100 brings the picked image path and starts the crop. Code 102 means the crop finished,
     * and the file at imageUri is decoded into the avatar view. Other codes with RESULT_OK are
     * ignored. Only non-OK results go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                List<String> dataList = ServiceLocator.getImagePickerService().getSelectedImages(data);
                if (!CollectionUtil.isEmpty(dataList)) {
                    // Only the first selected path is used, since the picker was opened in
                    // single-select mode.
                    String path = dataList.get(0);
                    File file = new File(path);
                    if (file.exists()) {
                        startCrop(Uri.fromFile(file));
                    } else {
                        ToastUtil.show("图片解析出错");
                    }
                } else {
                    ToastUtil.show("选择图片出错");
                }
            } else if (requestCode == 102) {
                if(imageUri != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath());
                    avatarImage.setImageBitmap(bitmap);
                } else {
                    ToastUtil.show("选择图片出错");
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
