// Stand-in for the Meizu push SDK's MzPushMessageReceiver: turns the SDK's broadcasts into the callbacks.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.meizu.flyme.push.intent.MESSAGE";
    /** a pass-through message */
    public static final String EXTRA_MESSAGE = "message";
    /** a RegisterStatus, UnRegisterStatus or SubTagsStatus */
    public static final String EXTRA_STATUS = "status";
    /** "arrived", "clicked" or "deleted", with the title, content and extra of the notification */
    public static final String EXTRA_NOTIFICATION = "notification";

    /**
     * This stub never calls onPushStatus, onSubAliasStatus, onUpdateNotificationBuilder,
     * onRegister or onUnRegister, while the SDK does.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object status = intent.getSerializableExtra(EXTRA_STATUS);
        String notification = intent.getStringExtra(EXTRA_NOTIFICATION);
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        String extra = intent.getStringExtra("extra");
        if (status instanceof RegisterStatus) {
            onRegisterStatus(context, (RegisterStatus) status);
        } else if (status instanceof UnRegisterStatus) {
            onUnRegisterStatus(context, (UnRegisterStatus) status);
        } else if (status instanceof SubTagsStatus) {
            onSubTagsStatus(context, (SubTagsStatus) status);
        } else if ("arrived".equals(notification)) {
            onNotificationArrived(context, title, content, extra);
        } else if ("clicked".equals(notification)) {
            onNotificationClicked(context, title, content, extra);
        } else if ("deleted".equals(notification)) {
            onNotificationDeleted(context, title, content, extra);
        } else {
            onMessage(context, intent);
        }
    }

    public void onMessage(Context context, Intent intent) {
        onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
    }

    public abstract void onMessage(Context context, String message);

    public abstract void onUpdateNotificationBuilder(PushNotificationBuilder builder);

    public abstract void onPushStatus(Context context, PushSwitchStatus status);

    public abstract void onRegisterStatus(Context context, RegisterStatus status);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus status);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus status);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus status);

    public abstract void onNotificationArrived(Context context, String title, String content, String extra);

    public abstract void onNotificationClicked(Context context, String title, String content, String extra);

    public abstract void onNotificationDeleted(Context context, String title, String content, String extra);

    public abstract void onRegister(Context context, String pushId);

    public abstract void onUnRegister(Context context, boolean success);
}
