// Stand-in for the Meizu push SDK's PushManager: hands out a push id, keeps the subscribed tags on the device and answers to the app's MzPushMessageReceiver.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    public static void register(Context context, String appId, String appKey) {
        String pushId = getPushId(context);
        if (pushId == null) {
            // The push id is made and kept on the device here; the SDK gets it from the Meizu push
            // service.
            pushId = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("pushId", pushId).apply();
        }
        answer(context, new RegisterStatus(pushId));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        prefs(context).edit().remove("pushId").apply();
        answer(context, new UnRegisterStatus());
    }

    public static String getPushId(Context context) {
        return prefs(context).getString("pushId", null);
    }

    public static void checkSubScribeTags(Context context, String appId, String appKey, String pushId) {
        answerTags(context, prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    /**
     * Tags are only stored on the device and always answered with code 200, while the SDK
     * subscribes them with the push service.
     */
    public static void subScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        Set<String> set = new HashSet<String>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
        set.addAll(Arrays.asList(tags.split(",")));
        set.remove("");
        prefs(context).edit().putStringSet("tags", set).apply();
        answerTags(context, set);
    }

    public static void unSubScribeTags(Context context, String appId, String appKey, String pushId, String tags) {
        Set<String> set = new HashSet<String>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
        set.removeAll(Arrays.asList(tags.split(",")));
        prefs(context).edit().putStringSet("tags", set).apply();
        answerTags(context, set);
    }

    private static void answerTags(Context context, Set<String> tags) {
        List<SubTagsStatus.Tag> tagList = new ArrayList<SubTagsStatus.Tag>();
        for (String tag : tags) {
            tagList.add(new SubTagsStatus.Tag(tag));
        }
        answer(context, new SubTagsStatus("200", "success", tagList));
    }

    private static void answer(Context context, Serializable status) {
        context.sendBroadcast(new Intent(MzPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra(MzPushMessageReceiver.EXTRA_STATUS, status));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("meizu_push_sdk", Context.MODE_PRIVATE);
    }
}
