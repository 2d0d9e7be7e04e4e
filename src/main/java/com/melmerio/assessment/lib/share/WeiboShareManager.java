/*
 * Shares a ShareInfo to the Weibo app through an ACTION_SEND intent that carries text and, when
 * possible, an image. shareToWeibo builds the text, a tagged link prefixed with the joined title
 * and content. It then either sends at once with shareInfo.image, or downloads img_url through
 * ShareUtil.loadImageBitmap and sends from a main-looper Handler. The downloaded bitmap is stored
 * back on shareInfo.image, so a later share of the same object skips the download. sendWeiboIntent
 * saves the bitmap to the media store so the intent can pass it as a content URI.
 */
package com.melmerio.assessment.lib.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.UrlUtil;
import com.melmerio.assessment.view.LoadingDialog;

public class WeiboShareManager {

    private static com.fenvolin.lib.log.Logger2 logger = com.fenvolin.lib.log.LoggerFactory.getLoggerForName("WeiboShareManager");

    public static void shareToWeibo(final Context context, final ShareInfo shareInfo) {
        // Checks for the Weibo package before any work; sendWeiboIntent also checks that the
        // intent resolves.
        if(!AppUtil.isAppInstalled("com.sina.weibo")){
            ToastUtil.show("请安装微博客户端");
            return;
        }
        String shareQueryParam = PreferenceUtil.getString("config_share_wtr_weibo",
                "wfr=weibo");
        String targetUrl = shareInfo.share_url;
        targetUrl = UrlUtil.appendQueryFromPair(targetUrl, shareQueryParam);
        if (!TextUtils.isEmpty(shareInfo.ifr)) {
            targetUrl = UrlUtil.appendOrReplaceQuery(targetUrl, "ifr", shareInfo.ifr);
        }
        String accompanyText = ShareUtil.join(shareInfo.title, shareInfo.content);
        if(!TextUtils.isEmpty(accompanyText))
            targetUrl = ShareUtil.truncate(accompanyText, 200) + "  " + targetUrl;
        // A bitmap supplied by the caller skips both the network check and the download.
        if(shareInfo.image != null){
            sendWeiboIntent(context,targetUrl, shareInfo.image);
        }else{
            if(!AppUtil.isNetworkAvailable(context)){
                ToastUtil.show("");
                return;
            }
            final  String finalTargetUrl = targetUrl;
            // Uses the same message codes as ShareUtil.loadImageBitmap: 1 shows the loading
            // dialog, 3 carries the Bitmap, and 2 and 4 close the dialog, with 2 also showing a
            // failure toast.
            Handler handler = new Handler(context.getMainLooper()) {

                LoadingDialog loadingDialog;
                int state = 0;

                @Override
                public void handleMessage(Message msg) {
                    try{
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
                                // The image == null check stops a second completion from sending a
                                // second intent, because the first one stores the bitmap on
                                // shareInfo.
                                if(state != -1 && shareInfo.image == null) {//state==-1代表加载框已被取消
                                    shareInfo.image = (Bitmap) msg.obj;
                                    sendWeiboIntent(context, finalTargetUrl, shareInfo.image);
                                }
                                break;
                            case 2:
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if(state != -1){
                                    ToastUtil.show(ResourceUtil.getString(R.string.fx_share_image_download_fail));
                                }
                                break;
                        }
                    }catch (Throwable throwable){
                        // Any failure inside the switch, such as a failed cast of msg.obj, is
                        // shown to the user as an image-load failure.
                        logger.errorWithThrowable("share to weibo loadimage exception", throwable);
                        ToastUtil.show(ResourceUtil.getString(R.string.fx_share_load_image_fail));
                    }
                }
            };
            ShareUtil.loadImageBitmap(context, handler, shareInfo.img_url);
        }

    }

    /**
     * accompanyText is the full share text, link included. If insertImage returns nothing, the
     * intent falls back to text/plain with no stream. Each call writes the image to the device's
     * media store.
     */
    private static void sendWeiboIntent(Context context, String accompanyText, Bitmap image){
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage("com.sina.weibo");
            // Needed to start an activity from a context that may not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String img = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, null, null);
            if(!TextUtils.isEmpty(img)){
                Uri uri = Uri.parse(img);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }else{
                intent.setType("text/plain");
            }
            intent.putExtra(Intent.EXTRA_TEXT, accompanyText);
            // Checked so that startActivity is never called with an intent that no activity can
            // handle, which would throw.
            if(AppUtil.isIntentResolvable(context, intent))
                context.startActivity(intent);
            else
                ToastUtil.show("请先安装微博客户端");
        } catch (Throwable throwable) {
            logger.errorWithThrowable("share to weibo exception", throwable);
            ToastUtil.show("分享失败");
        }
    }

}
