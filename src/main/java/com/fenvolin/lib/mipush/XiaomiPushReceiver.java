/*
 * Receives Xiaomi push SDK callbacks and turns them into PushHelper events tagged with the XIAOMI
 * type: clicks, shown notifications, pass-through payloads, new registration tokens and failed
 * topic commands. A successful registration also subscribes the app-wide topic from getAppTopic,
 * which XiaomiPushChannel.getRegisterTags later strips from its list. The static logger is shared
 * with getAppTopic, which other classes call without an instance.
 */
package com.fenvolin.lib.mipush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiPushReceiver extends PushMessageReceiver {

    private static Logger2 logger = LoggerFactory.getLoggerForName("mipush");

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        logger.debug("[XM]onNotificationMessageClicked-" + miPushMessage.getContent() + "-" + miPushMessage.isNotified());
        // A click is reported first, and the same payload is then delivered as push data along
        // with the SDK's notified flag.
        PushHelper.onPushMessageClicked(context, PushConstants.PushType.XIAOMI, miPushMessage.getContent());
        PushHelper.onReceivePushData(context, PushConstants.PushType.XIAOMI, miPushMessage.getContent(), miPushMessage.isNotified());
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        logger.debug("[XM]onNotificationMessageArrived-" + miPushMessage.getContent() + "-" + miPushMessage.isNotified());
        // Arrival only records that the notification was shown; the payload itself reaches
        // PushHelper when the notification is clicked.
        PushHelper.onPushMessageShown(context, PushConstants.PushType.XIAOMI, miPushMessage.getContent());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        logger.debug("[XM]onReceivePassThroughMessage-" + miPushMessage.getContent());
        // Pass-through messages go straight to PushHelper as data, with no click or shown event.
        PushHelper.onReceivePushData(context, PushConstants.PushType.XIAOMI, miPushMessage.getContent(), miPushMessage.isNotified());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Commands without arguments are dropped. The first argument is the registration ID for
        // "register" and the topic name for the topic commands.
        if (arguments == null || arguments.size() <= 0) return;
        PushConstants.PushType type = PushConstants.PushType.XIAOMI;
        String tag = arguments.get(0);
        if ("register".equals(command)) {
            String mRegId = tag;
            // An empty ID neither stores a token nor subscribes the app topic, though it is still
            // logged.
            if (!TextUtils.isEmpty(mRegId)) {
                PushHelper.onReceivePushToken(context, type, mRegId);
                MiPushClient.subscribe(context, getAppTopic(context), null);
            }
            logger.debug("receive new token：" + mRegId);
        } else if ("subscribe-topic".equals(command)) {
            // A result code of 0 counts as success; on failure the topic is passed to
            // PushHelper.removeFailTag.
            if (miPushCommandMessage.getResultCode() == 0L) {
                logger.debug("mi-set tag success：[" + tag + "]");
            } else {
                PushHelper.removeFailTag(context, type, tag);
                logger.debug("mi-set tag fail：[" + tag + "]");
            }
        } else if ("unsubscibe-topic".equals(command)) {
            // On failure the topic is passed to PushHelper.putFailTag, the opposite call to the
            // subscribe branch.
            if (miPushCommandMessage.getResultCode() == 0L) {
                logger.debug("mi-delete tag success：[" + tag + "]");
            } else {
                PushHelper.putFailTag(context, type, tag);
                logger.debug("mi-delete tag fail：[" + tag + "]");
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        logger.debug("[XM]onReceiveRegisterResult-" + miPushCommandMessage.getCommand() + "-" + miPushCommandMessage.getResultCode());
    }

    public static String getAppTopic(Context context) {
        // Reads the XIAOMI_TOPIC meta-data entry. It falls back to the package name when that
        // entry is empty or the package lookup throws NameNotFoundException.
        String appTopic = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appTopic = appInfo.metaData.getString("XIAOMI_TOPIC");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("Obtain XIAOMI_TOPIC error", e);
        }
        if (TextUtils.isEmpty(appTopic)) {
            appTopic = context.getPackageName();
        }
        return appTopic;
    }
}
