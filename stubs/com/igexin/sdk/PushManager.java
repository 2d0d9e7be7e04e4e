// Stand-in for the Getui SDK's PushManager: hands out a client id and answers through the app's GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.SetTagCmdMessage;

import java.io.Serializable;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<?> serviceClass;
    private Class<?> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        serviceClass = userServiceClass;
        context.startService(new Intent(context, userServiceClass));
    }

    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
        SharedPreferences prefs = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
        String clientId = prefs.getString("cid", null);
        if (clientId == null) {
            // The client id is made on the device here; the SDK gets it from the Getui service.
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).apply();
        }
        deliver(context, GTIntentService.ACTION_CLIENT_ID, clientId);
    }

    public void setTag(Context context, Tag[] tags, String sn) {
        // Nothing is sent; the receipt code depends only on whether the array is empty.
        deliver(context, GTIntentService.ACTION_COMMAND, new SetTagCmdMessage(sn, tags.length == 0 ? "20006" : "0"));
    }

    public void stopService(Context context) {
        if (serviceClass != null) {
            context.stopService(new Intent(context, serviceClass));
        }
    }

    private void deliver(Context context, int action, Serializable data) {
        if (intentServiceClass != null) {
            context.startService(new Intent(context, intentServiceClass)
                    .putExtra(GTIntentService.EXTRA_ACTION, action)
                    .putExtra(GTIntentService.EXTRA_DATA, data));
        }
    }
}
