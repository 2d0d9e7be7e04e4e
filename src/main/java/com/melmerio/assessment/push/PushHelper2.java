/*
 * Shows push messages as status-bar notifications, opens the cover activity from push data, and
 * tracks login changes for token upload. push_data arrives URL-encoded; once decoded it is read as
 * a URI whose identifier query parameter and JSON param parameter become intent extras, and the
 * param map's type entry is also sent as the message type. Each shown notification gets an id from
 * a shared counter and is filed under its message type in NotificationIdStore, which
 * cancelNotifications later uses to remove every notification of that type. onLogin sets a stored
 * flag that FXReportTokenDelegate reads and clears while building its upload.
 */
package com.melmerio.assessment.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.business.module.cover.FXCoverActivity3;
import com.melmerio.assessment.push.model.FXPushBean;
import com.melmerio.assessment.push.model.FXPushInteger;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.JsonUtil;
import com.melmerio.assessment.util.PreferenceUtil;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.lib.push.KDPushManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Set;

public final class PushHelper2 {
    /**
     * Shared by all notifications: its value is the next fresh id, and it remembers the last
     * PushId so that a repeated push reuses its id.
     */
    private static final FXPushInteger notificationIdCounter = new FXPushInteger(0);

    /**
     * 显示推送信息
     * @param silence 是否静音模式
     */
    public static void showPushNotification(Context context, String jsonStr, boolean silence) {
        // Silent mode drops the message entirely, so nothing is shown or recorded.
        if (silence) { return; }

        FXPushBean pushBean = JsonUtil.fromJson(jsonStr, FXPushBean.class);
        Intent intent = new Intent(context, FXCoverActivity3.class);
        String pushData = decodePushData(pushBean);
        // msgType is the type entry of the param map; it decides which NotificationIdStore set
        // records the id, and it stays null when push_data, param or the type key is missing.
        String msgType = getMsgType(pushData);

        if (!TextUtils.isEmpty(pushData)) {
            String identifier = getIdentifier(pushData);
            if (!TextUtils.isEmpty(identifier)) {
                intent.putExtra("extraIdentifier", identifier);
            }
            Bundle bundle = parseParamBundle(pushData);
            if (bundle != null) {
                intent.putExtra("extraBundle", bundle);
            }
            if (!TextUtils.isEmpty(msgType)) {
                intent.putExtra("extraMsgType", msgType);
            }
        }

        // With SINGLE_TOP and CLEAR_TOP, an existing cover activity is brought to the top and
        // receives the new intent instead of a second copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int id = allocateNotificationId(pushBean);
        // The notification id doubles as the request code, so each id gets its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes the extras when a repeated push reuses an id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // 状态栏显示通知
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.fx_ic_logo)
                .setContentTitle(pushBean.title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setContentText(pushBean.description);

        // 获取NotificationManager实例
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification, which is how a
        // repeated PushId avoids a duplicate.
        notifyManager.notify(id, mBuilder.build());

        NotificationIdStore.addNotificationId(id, msgType);
    }

    private static int allocateNotificationId(FXPushBean pushBean) {
        int id;
        // A repeat of the last PushId reuses the id it was given, without advancing the counter.
        // For example, push A gets 0 and leaves the counter at 1, and an immediate repeat of A gets 0.
        if (notificationIdCounter.isSamePush(pushBean.PushId)) {
            // 同一条推送重复到达时沿用当前id
            id = notificationIdCounter.get() - 1;
        } else {
            id = notificationIdCounter.getAndIncrement();
        }
        // Recorded in both branches so the next push is compared with this one; a third arrival of
        // the same PushId still maps to the same id.
        notificationIdCounter.setLastPushId(pushBean.PushId);
        return id;
    }

    public static void cancelNotifications(Context context, String type) {
        if (!TextUtils.isEmpty(type)) {
            Set<Integer> ids = NotificationIdStore.getNotificationIds(type);
            // The set is cleared only after every id in it has been cancelled; an unknown or empty
            // type does nothing.
            if (ids != null && !ids.isEmpty()) {
                NotificationManager notifyManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                for (int id : ids) {
                    notifyManager.cancel(id);
                }
                NotificationIdStore.clearNotificationIds(type);
            }
        }
    }

    private static String extractPushData(String jsonStr) {
        FXPushBean pushBean = JsonUtil.fromJson(jsonStr, FXPushBean.class);
        return decodePushData(pushBean);
    }

    /**
     * Gives null when the bean is null or push_data is empty; a decode failure is printed and also
     * leaves null.
     */
    private static String decodePushData(FXPushBean pushBean) {
        String result = null;

        if (pushBean != null) {
            String pushData = pushBean.push_data;

            if (!TextUtils.isEmpty(pushData)) {
                try {
                    result = URLDecoder.decode(pushData, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    private static String getMsgType(String pushData) {
        String type = null;
        if (!TextUtils.isEmpty(pushData)) {
            Bundle paramBundle = parseParamBundle(pushData);
            if (paramBundle != null) {
                type = paramBundle.getString("type");
            }
        }
        return type;
    }

    private static String getIdentifier(String pushData) {
        String identifier = null;
        try {
            Uri uri = Uri.parse(pushData);
            identifier = uri.getQueryParameter("identifier");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return identifier;
    }

    private static Bundle parseParamBundle(String pushData) {
        Bundle bundle = null;
        try {
            Uri uri = Uri.parse(pushData);
            String paramStr = uri.getQueryParameter("param");
            // The param value is decoded a second time, after the whole of push_data was decoded
            // once; if param is absent, decode throws on null and the catch returns null, as it
            // does for text that is not a JSON object.
            paramStr = URLDecoder.decode(paramStr, "utf-8");
            Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            Map<String, String> paramMap = (Map<String, String>) JsonUtil.fromJson(paramStr, type);
            bundle = new Bundle();
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle = null;
        }

        return bundle;
    }

    public static void openCoverActivity(Context context, String shellData) {
        Intent intent = new Intent();
        intent.setClass(context, FXCoverActivity3.class);
        String pushData = extractPushData(shellData);
        if (!TextUtils.isEmpty(pushData)) {
            String identifier = getIdentifier(pushData);
            if (!TextUtils.isEmpty(identifier)) {
                intent.putExtra("extraIdentifier", identifier);
            }
            Bundle bundle = parseParamBundle(pushData);
            if (bundle != null) {
                intent.putExtra("extraBundle", bundle);
            }
            String msgType = getMsgType(pushData);
            if (!TextUtils.isEmpty(msgType)) {
                intent.putExtra("extraMsgType", msgType);
            }
        }
        // NEW_TASK is needed because context may not be an Activity, and Android refuses to start
        // an activity from such a context without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 登录状态改变时调用，记录状态并重新上传push token
     */
    public static void onLogin() {
        PreferenceUtil.putBoolean("loginStatusChange", true);
        // The flag is stored before the report is requested, so a report that reads it sees the
        // change.
        KDPushManager.getInstance(AppUtil.getAppContext()).reportToken();
    }

    static void clearLoginStatusChange() {
        PreferenceUtil.putBoolean("loginStatusChange", false);
    }

    /**
     * True from onLogin until clearLoginStatusChange clears it. reportToken calls
     * clearLoginStatusChange on its first read.
     */
    static boolean isLoginStatusChanged() {
        return PreferenceUtil.getBoolean("loginStatusChange", false);
    }
}
