// Stand-in for the Xiaomi push SDK's MiPushClient: hands out a registration id, keeps the topics on the device and answers each command to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    /**
     * The real SDK gets the registration id from Xiaomi's server. This stub makes one on the
     * device and keeps it in preferences until unregisterPush removes it.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = prefs(context).getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("regId", regId).apply();
        }
        answer(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").apply();
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.add(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        answer(context, "subscribe-topic", topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.remove(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        answer(context, "unsubscibe-topic", topic);
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("topics", Collections.<String>emptySet()));
    }

    /**
     * MIUI delivers pushes through its own service app.
     */
    public static boolean shouldUseMIUIPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.xiaomi.xmsf", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Every answer carries result code 0, so each command looks successful here. The real SDK
     * reports the server's result.
     */
    private static void answer(Context context, String command, String argument) {
        if (Logger.logger != null) {
            Logger.logger.log(command + " " + argument);
        }
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE,
                        new MiPushCommandMessage(command, new ArrayList<String>(Collections.singletonList(argument)), 0L)));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_sdk", Context.MODE_PRIVATE);
    }
}
