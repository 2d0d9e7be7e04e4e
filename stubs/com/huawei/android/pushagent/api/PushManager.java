// Stand-in for the Huawei push agent's PushManager: hands out a token by broadcast and keeps the tags on the device.
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PushManager {

    /**
     * Empty body here; the push agent uses this to switch pass-through messages on or off.
     */
    public static void enableReceiveNormalMsg(Context context, boolean enable) {
    }

    public static void enableReceiveNotifyMsg(Context context, boolean enable) {
    }

    /**
     * The token is made on the device here; the push agent gets it from the push service.
     */
    public static void requestToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hwpush_agent", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent(PushEventReceiver.ACTION_TOKEN).setPackage(context.getPackageName())
                .putExtra("device_token", token).putExtra("belongId", "1"));
    }

    public static void setTags(Context context, Map<String, String> tags) {
        SharedPreferences.Editor editor = tags(context).edit();
        for (Map.Entry<String, String> entry : tags.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public static void deleteTags(Context context, List<String> tags) {
        SharedPreferences.Editor editor = tags(context).edit();
        for (String tag : tags) {
            editor.remove(tag);
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getTags(Context context) {
        return (Map<String, String>) (Map<String, ?>) tags(context).getAll();
    }

    private static SharedPreferences tags(Context context) {
        return context.getSharedPreferences("hwpush_agent_tags", Context.MODE_PRIVATE);
    }
}
