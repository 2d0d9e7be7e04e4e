/*
 * Shares a ShareInfo to Weixin, either as a chat message to a friend or as a Moments post. Both
 * public entry points check that Weixin is installed and then call doShare. doShare picks one of
 * three routes: plain text, an image already on the ShareInfo, or an image downloaded from img_url
 * through a main-looper Handler that also drives a loading dialog. shareImage then builds either a
 * bare image share or a web page or mini program card, with thumbnail bytes, truncated text and a
 * tracking query on the URL. A downloaded bitmap is stored back into shareInfo.image, so a later
 * share of the same object skips the download.
 */
package com.melmerio.assessment.lib.share;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.weixin.WeixinApi;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.melmerio.assessment.util.ResourceUtil;
import com.melmerio.assessment.util.ToastUtil;
import com.melmerio.assessment.util.UrlUtil;
import com.melmerio.assessment.view.LoadingDialog;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public class WeixinShare {
    private static Logger2 logger = LoggerFactory.getLoggerForName("WeixinShareManager");

    public static void shareToFriend(final Context context, final ShareInfo shareInfo) {
        if (!WeixinApi.getInstance().isWeixinInstalled()) {
            ToastUtil.show("你还没有安装微信，安装后再来分享吧，等你哦");
            return;
        }
        doShare(context, shareInfo, false);

    }

    public static void shareToMoments(final Context context, final ShareInfo shareInfo) {
        if (!WeixinApi.getInstance().isWeixinInstalled()) {
            ToastUtil.show("你还没有安装微信，安装后再来分享吧，等你哦");
            return;
        }
        doShare(context, shareInfo, true);
    }

    /**
     * Only a Moments share needs isTimelineSupported. onlyTextMode wins over any image, so
     * text-only shares never touch the network. For example, onlyTextMode true with an image set
     * still sends only the joined title and content.
     */
    private static void doShare(final Context context, final ShareInfo shareInfo, final boolean isMoments) {
        if (isMoments && !WeixinApi.getInstance().isTimelineSupported()) {
            ToastUtil.show("微信版本过低，分享不到朋友圈");
        } else {
            if (shareInfo.onlyTextMode) {
                String text = ShareUtil.join(shareInfo.title, shareInfo.content);
                WeixinApi.getInstance().shareText(text,isMoments);
            } else if (shareInfo.image == null) {
                // A missing image has to be downloaded from img_url, so with no network this stops
                // at a toast and nothing is shared.
                if (!AppUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(ResourceUtil.getString(R.string.fx_share_network_fail));
                } else {
                    // The Handler is bound to the main looper so its callbacks may create and show
                    // the dialog. loadingDialog and status live on this one Handler instance and
                    // carry state between messages. Message 1 is expected before 2, 3 or 4; if it
                    // never arrives, the null checks skip the dismiss.
                    ShareUtil.loadImageBitmap(context, new Handler(context.getMainLooper()) {
                        LoadingDialog loadingDialog;
                        int status = 0;

                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                switch (msg.what) {
                                    case 1: // start
                                        loadingDialog = new LoadingDialog(context);
                                        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                            @Override
                                            public void onCancel(DialogInterface dialog) {
                                                // -1 marks a user cancel, so a later failure or
                                                // success message dismisses quietly and does not
                                                // share.
                                                status = -1;
                                            }
                                        });
                                        loadingDialog.show();
                                        break;
                                    case 2: // failed
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        if (status != -1) {
                                            ToastUtil.show(ResourceUtil.getString(R.string.fx_share_image_download_fail));
                                        }
                                        break;
                                    case 3: // success
                                        //下载执行成功读取到image就可继续
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        // Sharing only happens while shareInfo.image is still
                                        // empty. A repeated success message after the first one
                                        // has stored a bitmap therefore does nothing.
                                        if (status != -1 && shareInfo.image == null) {
                                            try {
                                                // msg.obj must be a Bitmap; any other type raises
                                                // ClassCastException, which the catch below reports
                                                // as a failed share.
                                                shareInfo.image = (Bitmap) msg.obj;
                                                shareImage(context, shareInfo, isMoments);
                                            } catch (OutOfMemoryError e) {
                                                logger.errorWithThrowable("share to weixin out of memory", e);
                                                ToastUtil.show(ResourceUtil.getString(R.string.fx_share_low_memory));
                                            } catch (Throwable throwable) {
                                                logger.errorWithThrowable("share to weixin exception", throwable);
                                                ToastUtil.show("微信分享失败");
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Throwable throwable) {
                                logger.errorWithThrowable("share to weixin loadimage exception", throwable);
                                ToastUtil.show(ResourceUtil.getString(R.string.fx_share_load_image_fail));
                            }
                        }
                    }, shareInfo.img_url);
                }
            } else {
                try {
                    shareImage(context, shareInfo, isMoments);
                } catch (OutOfMemoryError e) {
                    logger.errorWithThrowable("share to weixin out of memory", e);
                    ToastUtil.show(ResourceUtil.getString(R.string.fx_share_low_memory));
                } catch (Throwable throwable) {
                    logger.errorWithThrowable("share to weixin exception", throwable);
                    ToastUtil.show("微信分享失败");
                }
            }
        }
    }

    /**
     * bigImageMode passes shareInfo.image straight to compressToLimit and sends only those bytes;
     * title, content and URL are not used on that path.
     */
    private static void shareImage(Context context, ShareInfo shareInfo, boolean isMoments) {
        if (shareInfo.bigImageMode) {
            byte[] data = ShareUtil.compressToLimit(shareInfo.image, 100);
            WeixinApi.getInstance().shareImage(data,isMoments);
        } else {
            byte[] data = null;
            if (shareInfo.image != null) {
                // Mini program thumbnails keep the whole image with a limit of 100. Other cards
                // first scale and crop to 150 and then use a limit of 32.
                if (isMiniProgram(shareInfo)) {
                    data = ShareUtil.compressToLimit(shareInfo.image, 100);
                } else {
                    Bitmap croptImage = ShareUtil.scaleCropBitmap(shareInfo.image, 150,false);
                    data = ShareUtil.compressToLimit(croptImage, 32);
                    // Recycles only a distinct bitmap made by scaleCropBitmap. If it returned the
                    // original, shareInfo.image stays usable for later shares.
                    if (croptImage != null && croptImage != shareInfo.image && !croptImage.isRecycled()) {
                        croptImage.recycle();
                    }
                }
            } else {
                // With no image at all, the app logo resource becomes the thumbnail.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.fx_ic_logo);
                if (bitmapDrawable != null) {
                    data = ShareUtil.compressToLimit(bitmapDrawable.getBitmap(), 32);
                }
            }
            String title;
            String content;
            String url;
            // Moments shows only a title, so title and content are joined into one title capped at
            // 512 and content is left empty. Friend shares cap title at 512 and content at 1024.
            if (isMoments) {
                title = ShareUtil.truncate(ShareUtil.join(shareInfo.title, shareInfo.content), 512);
                content = "";
                String defaultTracker = "wfr=wxmoments";
                // The tracking query can be overridden from preferences. With no stored value,
                // share_url gets "wfr=wxmoments" appended through appendQueryFromPair.
                defaultTracker = PreferenceUtil.getString("config_share_wtr_wxmoments", defaultTracker);
                url = UrlUtil.appendQueryFromPair(shareInfo.share_url, defaultTracker);
                // A non-empty ifr is added after the tracker, or overwrites an ifr parameter
                // already in the URL.
                if (!TextUtils.isEmpty(shareInfo.ifr)) {
                    url = UrlUtil.appendOrReplaceQuery(url, "ifr", shareInfo.ifr);
                }
            } else {
                title = ShareUtil.truncate(shareInfo.title, 512);
                content = ShareUtil.truncate(shareInfo.content, 1024);
                String defaultTracker = "wfr=wxfriend";
                defaultTracker = PreferenceUtil.getString("config_share_wtr_wxfriend", defaultTracker);
                url = UrlUtil.appendQueryFromPair(shareInfo.share_url, defaultTracker);
                if (!TextUtils.isEmpty(shareInfo.ifr)) {
                    url = UrlUtil.appendOrReplaceQuery(url, "ifr", shareInfo.ifr);
                }
            }
            // Mini program cards go only to friends. A Moments share with mini_program set falls
            // back to a web page card, still using the thumbnail built with the 100 limit.
            if (!isMoments && isMiniProgram(shareInfo)) {
                WeixinApi.getInstance().shareMiniProgram(title,
                        content,
                        data,
                        url,
                        shareInfo.mini_program.mini_program_id
                        , shareInfo.mini_program.mini_program_path);
            } else {
                WeixinApi.getInstance().shareWebPage(title, content, data, url, isMoments);
            }
        }
    }

    /**
     * Requires a non-null mini_program with a non-empty mini_program_id; a path alone does not
     * count.
     */
    private static boolean isMiniProgram(ShareInfo shareInfo) {
        return shareInfo != null && shareInfo.mini_program != null && !TextUtils.isEmpty(shareInfo.mini_program.mini_program_id);
    }
}
