/*
 * Shares a ShareInfo to QQ friends or Qzone through the Tencent SDK. shareToQQ and shareToQZone
 * both go through shareWithTencent, which checks the title, link and network, then asks
 * ShareUtil.loadImageFile for an image file and waits for the result on a main-looper Handler.
 * When the file arrives, sendTencentShare builds the SDK bundle and starts the share. The Tencent
 * instance is created lazily and kept in a static field that handleActivityResult also reads, so
 * results are forwarded only once a share has created it.
 */
package com.melmerio.assessment.lib.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.UrlUtil;
import com.melmerio.assessment.view.LoadingDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

public class QQShareManager {

    private static com.fenvolin.lib.log.Logger2 logger = com.fenvolin.lib.log.LoggerFactory.getLoggerForName("QQShareManager");

    /**
     * Created by the first sendTencentShare call and reused for every later share in the process.
     */
    private static Tencent tencent;

    public static void shareToQQ(Context context, ShareInfo shareInfo, IUiListener listener) {
        shareWithTencent(context, shareInfo, listener, false);
    }

    public static void shareToQZone(Context context, ShareInfo shareInfo, IUiListener listener) {
        shareWithTencent(context, shareInfo, listener, true);
    }

    /**
     * isShareToQZone chooses both the tracking parameter and the SDK call; the caller's listener
     * is handed to the SDK unchanged.
     */
    private static void shareWithTencent(final Context context, final ShareInfo shareInfo,
                                         final IUiListener listener, final boolean isShareToQZone) {
        // A failed title or link check returns silently with only a log line; only the network
        // check shows the user a toast.
        if (TextUtils.isEmpty(shareInfo.title)) {
            logger.debug("title cannot be empty!");
            return;
        }
        if (!URLUtil.isNetworkUrl(shareInfo.share_url)) {
            logger.debug("invalid targetUrl! at least starts with 'http(s)'");
            return;
        }
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtil.show(ResourceUtil.getString(R.string.fx_share_network_fail));
            return;
        }
        // Message codes match ShareUtil.loadImageFile: 1 started, 3 completed with a File in obj,
        // 2 failed, 4 canceled. Using the main looper lets the handler show and dismiss the
        // dialog.
        Handler handler = new Handler(context.getMainLooper()) {

            LoadingDialog loadingDialog;
            // Set to -1 when the user cancels the loading dialog; later completion or failure
            // messages then skip the share and the toast.
            int state = 0;

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        loadingDialog = new LoadingDialog(context);
                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                state = -1;
                            }
                        });
                        loadingDialog.show();
                        break;
                    case 4:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        break;
                    case 3:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (state != -1) {
                            File file = (File) msg.obj;
                            // A file that is null or missing on disk is treated as a download
                            // failure.
                            if (file == null || !file.exists()) {
                                ToastUtil.show(ResourceUtil.getString(R.string.fx_share_image_download_fail));
                            } else {
                                String path = file.getAbsolutePath();
                                sendTencentShare(context, shareInfo, path, listener, isShareToQZone);
                            }
                        }
                        break;
                    case 2:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (state != -1) {
                            ToastUtil.show(ResourceUtil.getString(R.string.fx_share_image_download_fail));
                        }
                        break;
                }
            }
        };
        // The image shared is always this logo drawable loaded as a file, not shareInfo.img_url.
        ShareUtil.loadImageFile(context, handler, R.drawable.fx_ic_logo);
    }

    private static void sendTencentShare(final Context context, final ShareInfo shareInfo,
                                         final String imageUrl, final IUiListener listener, final boolean isShareToQZone) {
        try {
            // Title is capped at 45 characters and summary at 60, counting the appended "..." (see
            // ShareUtil.truncate).
            String wtr_title = ShareUtil.truncate(shareInfo.title, 45);
            String wtr_summary = ShareUtil.truncate(shareInfo.content, 60);
            String shareQueryParam;
            if (isShareToQZone) {
                shareQueryParam = PreferenceUtil.getString("config_share_wtr_qqzone",
                        "wfr=qzone");
            } else {
                shareQueryParam = PreferenceUtil.getString("config_share_wtr_qqfriend",
                        "wfr=qqfriend");
            }
            String wtr_targetUrl = shareInfo.share_url;
            wtr_targetUrl = UrlUtil.appendQueryFromPair(wtr_targetUrl, shareQueryParam);
            if (!TextUtils.isEmpty(shareInfo.ifr)) {
                wtr_targetUrl = UrlUtil.appendOrReplaceQuery(wtr_targetUrl, "ifr", shareInfo.ifr);
            }
            logger.debug("QQ share, title=" + wtr_title + ", summary=" + wtr_summary + ", imageUrl="
                    + imageUrl + ", targetUrl=" + wtr_targetUrl);
            if (tencent == null) {
                tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            }
            if (isShareToQZone) {
                Bundle params = new Bundle();
                params.putString("appName", "");
                params.putString("title", wtr_title);
                params.putString("summary", wtr_summary);
                params.putString("targetUrl", wtr_targetUrl);
                ArrayList<String> imageUrlList = new ArrayList<String>();
                // An empty path leaves the list empty rather than holding an empty string.
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageUrlList.add(imageUrl);
                }
                params.putStringArrayList("imageUrl", imageUrlList);
                // 分享类型
                params.putInt("req_type", 1);
                // The cast requires the context to be an Activity.
                tencent.shareToQzone((Activity) context, params, listener);
            } else {
                Bundle params = new Bundle();
                params.putString("appName", "");
                params.putString("title", wtr_title);
                params.putString("summary", wtr_summary);
                params.putString("targetUrl", wtr_targetUrl);
                params.putString("imageUrl", imageUrl);
                params.putInt("req_type", 1);
                params.putInt("cflag", 2);
                tencent.shareToQQ((Activity) context, params, listener);
            }
        } catch (Exception e) {
            // Any exception while building the link, creating the SDK instance or casting the
            // context ends here as a logged error and a failure toast.
            logger.errorWithThrowable("QQ share exception", e);
            ToastUtil.show("分享失败");
        }
    }

    /**
     * Meant to be called from the hosting activity's onActivityResult so the SDK can deliver the
     * share result. Results go to a new QQShareListener that only logs, not to the listener passed
     * to shareToQQ.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareListener());
        }
    }

    /**
     * Logs the outcome of a share returned through handleActivityResult and shows nothing to the
     * user.
     */
    static class QQShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            logger.debug("QQ share success");
        }

        @Override
        public void onError(UiError uiError) {
            logger.debug("QQ share failed: " + uiError.errorMessage + "---" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            logger.debug("QQ share cancel");
        }
    }
}
