// Stand-in for the Tencent XG push SDK's XGPushManager: hands out a token and answers each call to the app's XGPushBaseReceiver.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.UUID;

public class XGPushManager {

    /**
     * The real SDK gets the token from the XG server. This stub makes one on the device, keeps it
     * in preferences and answers at once.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("xg_push_sdk", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
        answer(context, "register", new XGPushRegisterResult(token));
    }

    public static void unregisterPush(Context context) {
        answer(context, "unregister", null);
    }

    public static void setTag(Context context, String tag) {
        answer(context, "set_tag", tag);
    }

    public static void deleteTag(Context context, String tag) {
        answer(context, "delete_tag", tag);
    }

    private static void answer(Context context, String type, Serializable data) {
        context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type).putExtra(XGPushBaseReceiver.EXTRA_DATA, data));
    }
}
