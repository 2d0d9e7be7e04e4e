/*
 * Asks the update server for the latest version, parses the JSON answer into an UpdateInfo, hands
 * it to an optional UpdateCallback on the main thread, and launches UpdateActivity when an update
 * is offered and auto-show is on. The activity gets the data and a Messenger wrapping a
 * main-looper Handler, which forwards download events and clicks sent to it to the
 * DownloadListener2, by default an UpdateNotification, and to the UpdateActionListener. The
 * request URL joins a gateway chosen by a static switch, an API version from manifest meta-data,
 * and the action.
 */
package com.fenvolin.lib.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.handler.EncrptResponseHandler;
import com.fenvolin.net.handler.JsonResponseHandler;
import com.fenvolin.net.handler.ResponseError;
import com.fenvolin.net.request.IRequest;

import org.apache.http.Header;
import org.json.JSONObject;

public class AppUpdater {

    private Context context;
    private DownloadListener2 downloadListener;
    private UpdateActionListener clickListener;
    private UpdateCallback callback;

    /**
     * Static, so these settings apply to every AppUpdater in the process.
     */
    private static boolean autoShowEnabled = true;
    private static int layoutId = 0;    //使用默认布局
    private static boolean useTestGateway = false;
    private static final Logger2 logger = LoggerFactory.getLoggerForName("update");

    /**
     * Keeps only the application context, so a passed-in Activity is not retained.
     */
    public AppUpdater(Context context) {
        this.context = context.getApplicationContext();
        this.downloadListener = new UpdateNotification(this.context);
    }

    /**
     * Results arrive through responseHandler.
     */
    public void checkUpdate() {
        UpdateRequest request = new UpdateRequest(context,
                buildApiUrl(context, "wd/pb/update/appVersionUpdate"));
        HttpExecManager.execute(request, responseHandler);
    }

    public static void setUseTestGateway(boolean useTestGateway) {
        AppUpdater.useTestGateway = useTestGateway;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity;
     * UpdateInfo travels as a Serializable extra, and a layout is passed only when layoutId is
     * non-zero.
     */
    public void showUpdateActivity(UpdateInfo updateInfo) {
        Intent intent = new Intent(context, UpdateActivity.class);
        if (layoutId != 0) {
            intent.putExtra("layout", layoutId);
        }
        intent.putExtra("data", updateInfo);
        intent.putExtra("handler", new Messenger(handler));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    private void handleUpdateInfo(UpdateInfo updateInfo) {
        if (null == updateInfo) {
            return;
        }
        // No update when updateType is 0, the URL is empty, or both sizes are 0; e.g. updateType 1
        // with a URL, sizeof 0 and increment_sizeof 2048 still shows the activity.
        if (updateInfo.updateType == 0
                || TextUtils.isEmpty(updateInfo.url)
                || (updateInfo.sizeof == 0L
                && updateInfo.increment_sizeof == 0L)) {
            logger.debug("The version is the latest version");
        } else if (AppUpdater.autoShowEnabled) {
            showUpdateActivity(updateInfo);
        }
    }

    /**
     * Reads the nested result object, or the top level when it is absent; opt getters give 0 or
     * empty strings for missing keys, so a missing field does not null the result.
     */
    private static UpdateInfo parseUpdateInfo(JSONObject jsonObject) {
        UpdateInfo updateInfo = null;
        try {
            JSONObject newVersion = jsonObject.optJSONObject("result");
            if (null == newVersion) {
                newVersion = jsonObject;
            }
            updateInfo = new UpdateInfo();
            updateInfo.sizeof = newVersion.optLong("sizeof");
            updateInfo.url = newVersion.optString("url");
            updateInfo.description = newVersion.optString("description");
            updateInfo.updateType = newVersion.optInt("updateType");
            updateInfo.version_name = newVersion.optString("version_name");
            // Several keys differ from the field names, e.g. urlType fills downloadType and
            // sizeof_increment fills increment_sizeof.
            updateInfo.downloadType = newVersion.optString("urlType");
            updateInfo.increment_sizeof = newVersion.optLong("sizeof_increment");
            updateInfo.increment_url = newVersion.optString("url_increment");
            updateInfo.patchsoUrl = newVersion.optString("url_libpatch");
            updateInfo.patchso_sizeof = newVersion.optLong("sizeof_libpatch");
            updateInfo.updateFileMD5 = newVersion.optString("filemd5");
        } catch (Exception e) {
            logger.errorWithThrowable("parse update response error", e);
        }
        return updateInfo;
    }

    /**
     * The callback receives updateType as its result code, while notifyFailure sends 500 with null
     * info.
     */
    private void notifyResult(final UpdateInfo updateInfo) {
        if (callback != null && null != callback) {
            UpdateUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(updateInfo.updateType, updateInfo);
                }
            });
        }
    }

    private void notifyFailure() {
        if (null != callback) {
            UpdateUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(500, null);
                }
            });
        }
    }

    private final JsonResponseHandler responseHandler = new EncrptResponseHandler() {
        @Override
        public void onSuccess(IRequest request, Header[] headers, JSONObject joRet) {

            // An empty or missing body returns without notifying the callback or showing anything.
            if (joRet == null || joRet.length() == 0) {
                return;
            }
            UpdateInfo updateInfo = parseUpdateInfo(joRet);
            if (null == updateInfo) {
                logger.error("check app version success，but parse response error；["
                        + joRet.toString() + "]");
                notifyFailure();
            } else {
                // The callback is queued on the main thread before the activity decision is made.
                notifyResult(updateInfo);
                handleUpdateInfo(updateInfo);
                logger.debug("check app version：[" + joRet.toString() + "]");
            }


        }

        @Override
        public void onFailure(IRequest request, Header[] headers, ResponseError error) {
            notifyFailure();
        }
    };

    // 0: download start, 1: progress, 2: download end, 4: update click, 3: cancel click
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // A code whose listener is null is dropped; for code 2 the path comes from the Bundle key
        // "path" that ApkDownloader writes.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0
                    && downloadListener != null) {
                downloadListener.onDownloadStart();
                logger.info("update app-onDownloadStart");
            } else if (msg.what == 1
                    && downloadListener != null) {
                downloadListener.onDownloadUpdate(msg.arg1);
                logger.info("update app-onDownloadUpdate");
            } else if (msg.what == 2
                    && downloadListener != null && msg.getData() != null) {
                downloadListener.onDownloadEnd(msg.arg1, msg.getData()
                        .getString("path"));
                logger.info("update app-onDownloadEnd");
            } else if (msg.what == 4
                    && clickListener != null) {
                clickListener.onUpdateClick();
                logger.info("update app-onUpdateClick");
            } else if (msg.what == 3
                    && clickListener != null) {
                clickListener.onCancelClick();
                logger.info("update app-onCancelClick");
            }
        }
    };


    /**
     * Builds base/version/action, reading useTestGateway at each call, so switching gateways
     * affects only URLs built afterwards.
     */
    public static String buildApiUrl(Context context, String action) {
        String path = String.format("%s/%s/%s", useTestGateway
                ? "https://gw.test.example/app"
                : "https://gw.api.example/app",
                getApiVersion(context), action);
        return path;
    }

    /**
     * Reads the integer KD_APIV from manifest meta-data; a missing key inside existing metaData
     * reads as 0, while missing metaData or a failed lookup logs and returns an empty string.
     */
    private static final String getApiVersion(Context context) {
        PackageManager localPackageManager = context.getPackageManager();
        try {
            Bundle metaData = localPackageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            String apiv = metaData != null ? "" + metaData.getInt("KD_APIV") : "";
            if (!TextUtils.isEmpty(apiv)) {
                return apiv;
            }
            logger.error("APIV not set , please check");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("obtain app APIV error", e);
        }
        return "";
    }
}
