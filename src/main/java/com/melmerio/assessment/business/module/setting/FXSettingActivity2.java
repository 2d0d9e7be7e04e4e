/*
 * List-based profile screen that shows avatar, nickname and change-password rows and drives the
 * edit flow for each. fillData builds a fixed list locally instead of loading it, so refresh and
 * paging are switched off. The avatar flow runs from the picker through onActivityResult to the
 * cropper, back through onActivityResult to uploadAvatar, then saveAvatarUrl and applyAvatar, with
 * cropUri shared between the steps. The nickname flow opens an editor and applies the returned
 * name. Each applied change sets result code 102 for this screen's caller.
 */
package com.melmerio.assessment.business.module.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.RequestHandle;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.base.view.BaseListAdapter;
import com.melmerio.assessment.business.base.FXListAbsActivity;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.service.image.ImageFileUtils;
import com.melmerio.assessment.service.image.IUploadListener;
import com.melmerio.assessment.service.image.ImageUploadApi;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.CollectionUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class FXSettingActivity2 extends FXListAbsActivity<FXSettingModel, SettingOption> {

    /**
     * onActivityResult uses these request codes to tell which launched page is returning.
     */
    public static final int REQUEST_NICKNAME = 1000;
    public static final int REQUEST_GALLERY = 1001;
    public static final int REQUEST_CROP = 1002;

    private String nickname;
    private String avatarUrl;
    /**
     * Output file for the cropper. It is created on first crop and reused for later ones, and
     * uploadAvatar reads its path.
     */
    private Uri cropUri;

    @Override
    protected String getCustomerTitle() {
        return "个人资料";
    }

    @Override
    protected void initViews() {
        super.initViews();
        // No list is fetched from a server, so pull-to-refresh and load-more are disabled.
        getRefreshLayout().setLoadEnabled(false);
        getRefreshLayout().setRefreshEnabled(false);
    }

    @Override
    protected boolean initIntent(Intent intent) {
        // Either extra may be missing and so null, which the adapter shows as a placeholder image
        // or as empty text.
        nickname = intent.getStringExtra("nickname");
        avatarUrl = intent.getStringExtra("avatar");
        return true;
    }

    @Override
    protected Map<String, String> getParams(int page) {
        return null;
    }

    @Override
    protected String getProxyAddress() {
        return null;
    }

    @Override
    protected BaseListAdapter<SettingOption> makeAdapter() {
        FXSettingAdapter adapter = new FXSettingAdapter(this, getFakeData(5));
        adapter.setItemClickListener(new FXSettingAdapter.ItemClickListener() {
            @Override
            public void onTextItemClick(ToggleSetting settingOption) {
                // Rows are matched by their visible label, so these strings must match the names
                // given in fillData exactly.
                if (settingOption.name.equals("修改密码")) {
                    changePassword();
                } else if (settingOption.name.equals("昵称")) {
                    openNicknameEditor();
                }
            }

            @Override
            public void onImageItemClick(TextSetting settingOption) {
                // Every image-row click opens the picker, whatever the item.
                openImagePicker();
            }
        });
        return adapter;
    }

    private void openImagePicker() {
        // The picker allows a single selection with a camera option, and its result comes back
        // under REQUEST_GALLERY.
        Bundle bundle = ServiceLocator.getUserService().newImagePickBuilder().setMultiple(false).setShowCamera(true).build();
        PageRouter.getInstance().open(this, "FXAddImage", bundle, REQUEST_GALLERY);
    }

    private void changePassword() {
        ServiceLocator.getNetworkService().resetPassword(this, new LoginCallback() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                ToastUtil.show("修改密码成功，请重新登录");
                ServiceLocator.getNetworkService().logout(FXSettingActivity2.this);
                FXSettingActivity2.this.finish();
            }

        });
    }

    private void openNicknameEditor() {
        Bundle bundle = new Bundle();
        bundle.putString("nickname", nickname);
        PageRouter.getInstance().open(this, "FXSettingName", bundle, REQUEST_NICKNAME);
    }

    @Override
    protected SettingOption makeFakeItem(int layoutId, int itemType, Random random) {
        return null;
    }

    @Override
    protected List<SettingOption> getFakeData(int count) {
        return null;
    }

    @Override
    protected void loadData(int page) {
        // No request is made; the rows are built directly with a null model.
        fillData(null, page);
    }

    @Override
    protected RequestHandle makeRequest(int page) {
        return null;
    }

    @Override
    protected void fillData(FXSettingModel model, int page) {
        // The adapter refreshes rows by their index field, so the numbers given here are expected
        // to match each row's position in the list. Rows 1 and 3 come from SettingOption's factory
        // methods rather than being named settings.
        List<SettingOption> list = new ArrayList<>();
        list.add(new TextSetting(0, "头像", avatarUrl));
        list.add(SettingOption.createDefault(1));

        list.add(new ToggleSetting(2, "昵称", nickname));
        list.add(SettingOption.createAlternate(3));

        list.add(new ToggleSetting(4, "修改密码", null));
        getAdapter().replaceItems(list);
    }

    private void applyAvatar(String value) {
        avatarUrl = value;
        ((FXSettingAdapter) getAdapter()).updateAvatar(value);
        // The caller receives 102 after any profile change; the nickname editor returns the same
        // code to this screen.
        setResult(102);
    }

    private void applyNickname(String value) {
        nickname = value;
        ((FXSettingAdapter) getAdapter()).updateNickname(value);
        setResult(102);
    }

    private void startCrop(Uri uri) {
        if (uri != null) {
            // The temp JPEG is created lazily, only once per activity instance.
            if (cropUri == null) {
                cropUri = Uri.fromFile(ImageFileUtils.createTempJpgFile());
            }
            // A null source URI does nothing. Otherwise the crop is forced to a square aspect,
            // written to cropUri, and reported back under REQUEST_CROP.
            Crop.of(uri, cropUri).withAspect(250, 250).start(this, REQUEST_CROP);
        }
    }

    /**
     * Sends the URL as a JSON string in the "data" form field, for example data={"headurl":"..."}.
     * isLocal only decides whether to show loading here; uploadAvatar passes false because it has
     * already shown it. Both callbacks hide loading.
     */
    private void saveAvatarUrl(final String url, boolean isLocal) {
        Map<String, String> params = new HashMap<>();
        JsonObject data = new JsonObject();
        data.addProperty("headurl", url);
        params.put("data", data.toString());
        String urlAddress = RequestConstants.buildUrl("fxx/wd_udc/user/update_basic_info");
        if (isLocal) {
            showLoading();
        }
        ApiExecutor.getInstance().execute(urlAddress, params, new Callback.EmptyCallback<JSONObject>() {

            // The response arrives as a JSONObject
            @Override
            public void onSuccess(JSONObject json) {
                super.onSuccess(json);
                FXSettingActivity2.this.hideLoading();
                // The field and the row are updated only after the server accepts the new URL.
                applyAvatar(url);
            }

            @Override
            public void onFail(ErrorInfo error) {
                super.onFail(error);
                FXSettingActivity2.this.hideLoading();
            }
        });
    }

    private void uploadAvatar() {
        if (cropUri != null) {
            // Loading stays visible until saveAvatarUrl's callbacks or the failure handler hide
            // it.
            showLoading();
            ServiceLocator.getImageService()
                    .upload(this, cropUri.getPath(), ImageUploadApi.UploadScope.WHOLE, new IUploadListener() {
                        @Override
                        public void onSuccess(String originPath, String key, String url) {
                            // The uploaded image's remote URL is the one saved, not the local crop
                            // path.
                            saveAvatarUrl(url, false);
                        }

                        @Override
                        public void onUploadProgress(long total, long current) {

                        }

                        @Override
                        public void onFail(String originPath, Throwable e) {
                            // The toast and the loading change are posted through AppUtil.post
                            // rather than run inline in the callback.
                            AppUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show("上传头像失败");
                                    FXSettingActivity2.this.hideLoading();
                                }
                            });
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK covers the picker and the cropper, and 102 comes from the nickname editor. A
        // cancelled crop reopens the picker so the user can choose again, and anything else goes
        // to the base class.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                List<String> selected = ServiceLocator.getUserService().getSelectedPaths(data);
                if (!CollectionUtil.isEmpty(selected)) {
                    // Only the first path is used, which matches the single-selection picker.
                    String path = selected.get(0);
                    File file = new File(path);
                    if (file.exists()) {
                        startCrop(Uri.fromFile(file));
                    } else {
                        ToastUtil.show("图片解析出错");
                    }
                } else {
                    ToastUtil.show("选择图片出错");
                }
            } else if (requestCode == REQUEST_CROP) {
                // A null cropUri means startCrop never ran in this activity instance.
                if (cropUri != null) {
                    uploadAvatar();
                } else {
                    ToastUtil.show("选择图片出错");
                }
            }
        } else if (resultCode == 102) {
            if (requestCode == REQUEST_NICKNAME && data != null) {
                String nickname = data.getStringExtra("nickname");
                // A missing or empty name is ignored and the current nickname is kept.
                if (!TextUtils.isEmpty(nickname)) {
                    applyNickname(nickname);
                }
            }
        } else if (requestCode == REQUEST_CROP && resultCode == RESULT_CANCELED) {
            openImagePicker();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
