/*
 * Hosts a rich-text article editor that creates a new post or, when launched for editing, loads
 * and updates an existing one. The editor fragment reports title and body changes through its
 * listener callbacks: a dry-run fetch enables or greys out the publish button, and a real fetch
 * started by the publish button ends in a create or update request. Picked images appear in the
 * editor at once under generated ids, are queued for upload, and are swapped for their uploaded
 * URLs when the handler receives code 3. pendingImages and publishImages are filled together on
 * each pick and matched by local file path.
 */
package com.melmerio.assessment.business.module.post.edit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melmerio.assessment.R;
import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.upload.ImageUploadItem;
import com.melmerio.assessment.base.upload.ImageUploadQueue;
import com.melmerio.assessment.business.base.FXBaseActivity;
import com.melmerio.assessment.business.module.post.edit.model.PostDetailEntity;
import com.melmerio.assessment.business.module.post.edit.model.PublishImageItem;
import com.melmerio.assessment.business.module.post.edit.model.PublishResult;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.KeyboardUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.fenvolin.android.lib.WDAndroidEditor.WDEditorFragment;
import com.fenvolin.lib.analysis.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FXNGEditorActivity extends FXBaseActivity implements WDEditorFragment.WDEditorFragmentListener {

    public static final String EXTRA_IS_EDIT = "extra_is_editable";
    public static final String EXTRA_PROJECT_ID = "extra_project_id";
    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_POST_ID = "extra_post_id"; //编辑模式下的帖子ID
    private WDEditorFragment editorFragment;
    /**
     * Set from EXTRA_IS_EDIT; decides whether an existing post is loaded and whether publishing
     * calls the update or the create endpoint.
     */
    private boolean editable;
    private String projectId;
    /**
     * Id of the article being edited; used to fetch its details and sent as "id" in the update
     * payload.
     */
    private String postId;
    private ImageUploadQueue imageUploader;
    private TextView publishButton;
    private Logger2 logger = Logger2.getLogger(FXNGEditorActivity.class);
    /**
     * One entry per image from the latest pick, pairing the editor's generated image id with its
     * local file path; rebuilt on every non-empty pick.
     */
    private List<PendingImage> pendingImages = new ArrayList<>();
    /**
     * Upload items for the same pick, in the same order; the first one's resource URL becomes the
     * post's image_url.
     */
    private List<PublishImageItem> publishImages = new ArrayList<>();
    /**
     * Created with the activity and handed to the upload queue in createUploader. Codes 1 and 2
     * hide the progress view, 3 swaps every pending local image for its uploaded URL, and 4 shows
     * a network error toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    getDecorViewDelegate().setProgressVisible(false, false);
                    break;
                case 2:
                    getDecorViewDelegate().hideProgress();
                    break;
                case 3:
                    for (int i = 0; i < pendingImages.size(); i++) {
                        PendingImage pendingImage = pendingImages.get(i);
                        String localImageUrl = pendingImage.getImageId();
                        // Every pending image needs a publish item with the same local path,
                        // because findPublishImage returns null otherwise. Escaped "&amp;" in the
                        // returned URL is turned back into "&" before it goes into the editor.
                        String remoteUrl = findPublishImage(pendingImage).getResourceURL().replaceAll("&amp;", "&");
                        logger.debug("the local & remote image id is " + localImageUrl + "the local image url is " + pendingImage.getLocalUrl() + "the remote image url is" + remoteUrl);
                        insertRemoteImage(localImageUrl, remoteUrl);
                    }
                    break;
                case 4:
                    ToastUtil.show("网络似乎存在问题，请稍后重试");
                    break;
                default:
                    break;
            }
        }
    };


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
        setContentView(R.layout.fx_activity_ng_post_edit);
        // Order matters: the uploader must exist before any pick, and initViews must read the
        // intent extras before prefillIfEditing checks editable and postId.
        initComponents();
        initViews();
        prefillIfEditing();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.debug("the request code is " + requestCode + "the result code is " + resultCode);
        switch (requestCode) {
            // Request code 101 is the one openImagePicker uses. An empty or missing selection
            // leaves both lists as they were; a non-empty one replaces them, so only the latest
            // batch is uploaded and swapped in the editor.
            case 101:
                List<String> selectedDatas = ServiceLocator.getUserService().parseResult(data);
                if (!CollectionUtil.isEmpty(selectedDatas)) {
                    publishImages.clear();
                    pendingImages.clear();
                    for (String item : selectedDatas) {
                        // The id is the current time in milliseconds with the list size appended
                        // as text, e.g. time 1000 with two earlier entries gives "10002".
                        String localImageUrl = String.valueOf(System.currentTimeMillis()) + pendingImages.size();
                        insertLocalImage(localImageUrl, item);
                        PendingImage pendingImage = new PendingImage();
                        pendingImage.setImageId(localImageUrl);
                        pendingImage.setLocalUrl(item);
                        pendingImages.add(pendingImage);
                        // Built from the same path, so findPublishImage can later match it to the
                        // pending entry through getSrc.
                        PublishImageItem publishImageItem = new PublishImageItem(item);
                        publishImages.add(publishImageItem);
                    }
                    uploadImages(publishImages);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back press takes the same path as the title bar back button.
        onBackClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the keyboard and the progress view, then finishes through closeEditor.
     */
    @Override
    protected void onBackClick() {
        super.onBackClick();
        KeyboardUtil.hideKeyboard(this);
        getDecorViewDelegate().hideProgress();
        closeEditor();
    }

    private void initViews() {
        getDecorViewDelegate().setTitle("发文章");
        // The edit title is set whenever the extra is present, even if its value is false;
        // editable itself takes that value.
        if (getIntent().hasExtra(EXTRA_IS_EDIT)) {
            editable = getIntent().getBooleanExtra(EXTRA_IS_EDIT, false);
            getDecorViewDelegate().setTitle("编辑文章");
        }
        if (getIntent().hasExtra(EXTRA_PROJECT_ID)) {
            projectId = getIntent().getStringExtra(EXTRA_PROJECT_ID);
        }
        if (getIntent().hasExtra(EXTRA_POST_ID)) {
            postId = getIntent().getStringExtra(EXTRA_POST_ID);
        }
        // The publish button starts disabled and grey; onGetTitleContentAsymcCompleted enables it
        // once a dry-run fetch returns a non-empty title and body.
        publishButton = getDecorViewDelegate().addRightButton("发表", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        getDecorViewDelegate().setRightButtonEnabled(false);
        publishButton.setTextColor(Color.GRAY);
        editorFragment = WDEditorFragment.newInstance();
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_editor_continer, editorFragment, "editor_fragment_tag").disallowAddToBackStack().commit();
    }

    private void openImagePicker() {
        // Multi-select picker without camera, capped at nine images; its result comes back to
        // onActivityResult under request code 101.
        Bundle bundle = ServiceLocator.getUserService().newBuilder().multiSelect(true).showCamera(false).maxCount(9).build();
        PageRouter.getInstance().open(this, "FXAddImage", bundle, 101);
    }


    /**
     * Shows the picked file in the focused editor field under imageId, then starts a background
     * thread that raises that image's progress value every 500 ms.
     */
    private void insertLocalImage(final String imageId, String localFilePath) {
        //模拟图片上传进度
        editorFragment.getEditor().getCurrentFocusField().insertLocalImage(imageId, localFilePath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Values sent run 0.1, 0.2 and so on up to about 0.9; the clamp at 0.9 makes the
                // next step land on 1.0, which ends the loop without reporting 1.0.
                float exeTime = 0.1f;
                while (exeTime < 1.0f) {
                    try {
                        Thread.sleep(500);
                        editorFragment.getEditor().getCurrentFocusField().setImageProgress(imageId, exeTime);
                        if (exeTime >= 0.9) {
                            exeTime = 0.9f;
                        }
                        exeTime = (float) (exeTime + 0.1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Asks the focused field to swap the local image for the uploaded one, passing the current
     * time in milliseconds as the third argument.
     */
    private void insertRemoteImage(String localImageId, String remoteImageId) {
        String remoteUrl = String.valueOf(System.currentTimeMillis());
        editorFragment.getEditor().getCurrentFocusField().replaceLocalImage(localImageId, remoteImageId, remoteUrl);
    }

    @Override
    public void onEditorFragmentCreated() {
        editorFragment.setTitlePlaceholder("请输入标题");
        editorFragment.setContentPlaceholder("请输入内容");
    }

    /**
     * Every title or body edit triggers a dry-run fetch, whose result only updates the publish
     * button.
     */
    @Override
    public void onEditorFragmentTitleDidChange() {
        editorFragment.fetchTitleAndContent(true);
    }

    @Override
    public void onEditorFragmentContentDidChange() {
        editorFragment.fetchTitleAndContent(true);
    }

    @Override
    public void onEditorFragmentInsertImage() {
        openImagePicker();
    }

    @Override
    public void onRemoteImageReplaceWithImageId(String localImageId) {

    }

    /**
     * Receives the editor's text for both kinds of fetch: a dry run from edits only toggles the
     * publish button, while a real one from publish submits the post.
     */
    @Override
    public void onGetTitleContentAsymcCompleted(String title, String body, boolean isDryRun) {
        if (isDryRun) {
            // A body of just "<p><br></p>" counts as empty, the same as a zero-length body.
            if (title.length() == 0 || body.length() == 0 || body.equals("<p><br></p>")) {
                //禁止发表
                getDecorViewDelegate().setRightButtonEnabled(false);
                publishButton.setTextColor(Color.GRAY);
            } else {
                //允许发表
                getDecorViewDelegate().setRightButtonEnabled(true);
                publishButton.setTextColor(Color.BLACK);
            }
        } else {
            submitPost(title, body);
        }
    }

    private void initComponents() {
        createUploader();
    }

    private void prefillIfEditing() {
        // Loads the post only when launched for editing with a non-empty post id.
        if (editable && !TextUtils.isEmpty(postId)) {
            fetchPostDetail(postId);
        }
    }

    /**
     * Starts a non-dry fetch; submission continues in onGetTitleContentAsymcCompleted once the
     * editor returns the text.
     */
    private void publish() {
        editorFragment.fetchTitleAndContent(false);
        //包含标题和内容，调用接口发文
    }

    private void submitPost(String title, String body) {
        final String publishTitle = title;
        String publishBody = body;
        // The limit counts Java chars, so a 31-char title is rejected with a toast and nothing is
        // sent.
        if (publishTitle.length() > 30) {
            ToastUtil.show("标题长度不能超过30个字符");
        } else {
            new GsonBuilder()
                    .disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            // Payload fields are project_id, title and content, plus id when editing with a post
            // id and image_url when at least one image was picked.
            JsonObject postJson = new JsonObject();
            postJson.addProperty("project_id", projectId);
            postJson.addProperty("title", publishTitle);
            if (editable && !TextUtils.isEmpty(postId)) {
                postJson.addProperty("id", postId);
            }
            if (publishImages.size() > 0) {
                postJson.addProperty("image_url", publishImages.get(0).getResourceURL());
            }
            postJson.addProperty("content", publishBody);
            Map<String, String> posts = new HashMap<>();
            // The whole article goes as one JSON string under the ugc_article parameter.
            posts.put("ugc_article", postJson.toString());
            // The endpoint choice depends only on editable, while the id field also needs a
            // non-empty postId.
            if (editable) {
                updatePost(posts);
            } else {
                createPost(posts);
            }
        }
    }


    /**
     * Sends a new article behind a progress view. On success it closes the editor with result code
     * 101; on failure it shows the server message, or a no-network tip when the device is offline,
     * in the error state view.
     */
    private void createPost(Map<String, String> params) {
        getDecorViewDelegate().showProgress();
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_create"),
                params, new Callback.EmptyCallback<PublishResult>() {
                    @Override
                    public void onSuccess(PublishResult result) {
                        logger.debug("the result detail url is - > " + result.detail_url);
                        getDecorViewDelegate().hideProgress();
                        ToastUtil.show("发布成功");
                        setResult(101);
                        closeEditor();
                    }

                    @Override
                    public void onFail(ErrorInfo result) {
                        getDecorViewDelegate().hideProgress();
                        if (AppUtil.isNetworkAvailable(FXNGEditorActivity.this)) {
                            ToastUtil.show(result.getMessage());
                            getDecorViewDelegate().showErrorState(false, true, result.getMessage());
                        } else {
                            getDecorViewDelegate().showErrorState(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                        }
                    }
                });
    }

    /**
     * Same flow as createPost against the update endpoint, finishing with result code 102 instead
     * of 101.
     */
    private void updatePost(Map<String, String> params) {
        getDecorViewDelegate().showProgress();
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_update"),
                params,
                new Callback.EmptyCallback<PublishResult>() {
                    @Override
                    public void onSuccess(PublishResult result) {
                        logger.debug("the result detail url is - > " + result.detail_url);
                        getDecorViewDelegate().hideProgress();
                        ToastUtil.show("更新成功");
                        setResult(102);
                        closeEditor();
                    }

                    @Override
                    public void onFail(ErrorInfo result) {
                        getDecorViewDelegate().hideProgress();
                        if (AppUtil.isNetworkAvailable(FXNGEditorActivity.this)) {
                            ToastUtil.show(result.getMessage());
                            getDecorViewDelegate().showErrorState(false, true, result.getMessage());
                        } else {
                            getDecorViewDelegate().showErrorState(false, true, ResourceUtil.getString(R.string.fx_default_network_disable_tip));
                        }
                    }
                });
    }


    /**
     * Shows the loading view, requests the article by id and fills the editor's title and body
     * from its title and rich_content fields; a failure only hides the loading view.
     */
    private void fetchPostDetail(String postId) {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("article_id", postId);
        ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/forum/ugc/article_detail"),
                params, new Callback.EmptyCallback<PostDetailEntity>() {
                    @Override
                    public void onSuccess(PostDetailEntity entity) {
                        super.onSuccess(entity);
                        hideLoading();
                        String postTitle = entity.article.title;
                        String postContent = entity.article.rich_content;
                        logger.debug("the result title and result content is  -------- >" + postTitle + "--------" + postContent);
                        editorFragment.setTitle(postTitle);
                        editorFragment.setContent(postContent);
                    }

                    @Override
                    public void onFail(ErrorInfo result) {
                        super.onFail(result);
                        hideLoading();
                    }
                });
    }


    private void createUploader() {

        imageUploader = new ImageUploadQueue(FXNGEditorActivity.this, handler);
    }

    /**
     * Copies the items into a concurrent queue, since each PublishImageItem is an ImageUploadItem,
     * and starts the uploader only when something was queued.
     */
    private void uploadImages(List<PublishImageItem> imageItems) {
        ConcurrentLinkedQueue<ImageUploadItem> uploadQueue = new ConcurrentLinkedQueue<>();
        uploadQueue.addAll(imageItems);
        if (!uploadQueue.isEmpty()) {
            imageUploader.enqueue(uploadQueue);
            imageUploader.start();
        }
    }


    /**
     * Finishes and applies the editor's exit transition; reached from back, a successful create
     * and a successful update.
     */
    private void closeEditor() {
        finish();
        overridePendingTransition(R.anim.stay, R.anim.fx_push_bottom_out);
    }

    /**
     * Linear search by local path against each item's getSrc. It returns the first match, so a
     * path picked twice maps both pending entries to one item, and null when nothing matches.
     */
    private PublishImageItem findPublishImage(PendingImage pendingImage) {
        for (PublishImageItem item : publishImages) {
            if (pendingImage.getLocalUrl().equals(item.getSrc())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Links an image's id inside the editor with the local file path it was picked from, so the
     * uploaded URL found by path replaces the right image.
     */
    private class PendingImage {

        private String imageId;
        private String localUrl;

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getLocalUrl() {
            return localUrl;
        }

        public void setLocalUrl(String localUrl) {
            this.localUrl = localUrl;
        }
    }
}
