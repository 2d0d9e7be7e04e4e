/*
 * Plugs the Xiaomi push SDK into the shared IPushChannel contract. open registers with credentials
 * read from manifest meta-data and routes SDK logging into the "mipush" logger. setTags and
 * deleteTags subscribe or unsubscribe topics one at a time, and close unregisters. open, setTags,
 * deleteTags and close each first pass through shouldUseXiaomiChannel, so on a device that fails
 * that check they do nothing. Results of register, subscribe and unsubscribe arrive later in
 * XiaomiPushReceiver.onCommandResult, which also subscribes the app-wide topic that
 * getRegisterTags hides.
 */
package com.fenvolin.lib.mipush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class XiaomiPushChannel implements IPushChannel {

    private Logger2 logger = LoggerFactory.getLoggerForName("mipush");

    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.XIAOMI;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_NOTIFICATION;
    }

    @Override
    public void open(Context context) {
        if (!shouldUseXiaomiChannel(context)) {
            logger.debug("The phone has not xiaomi rom can not open xiaomi channel");
            return;
        }
        // Marks the channel as supported in PushHelper before registering, so this flag is set
        // only after the device check has passed.
        PushHelper.setPushChannelSupport(context, PushConstants.PushType.XIAOMI, true);
        logger.debug("should use xiaomi push channel");
        // The registration ID is not returned here; it reaches XiaomiPushReceiver.onCommandResult
        // under the "register" command.
        MiPushClient.registerPush(context, getAppId(context), getAppKey(context));
        //通过自定义logger管理小米推送日志打印
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String message, Throwable throwable) {
                logger.errorWithThrowable(message, throwable);
            }

            @Override
            public void log(String s) {
                logger.debug(s);
            }
        });
    }

    @Override
    public void setTags(Context context, List<String> tags) {
        // Null or empty lists return early. Each topic is subscribed separately, and the receiver
        // passes a failed subscription to PushHelper.removeFailTag.
        if (tags == null || tags.size() == 0 || !shouldUseXiaomiChannel(context)) return;
        for (int i = 0; i < tags.size(); i++) {
            MiPushClient.subscribe(context, tags.get(i), null);
        }
    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
        // Null or empty lists return early. Each topic is unsubscribed separately, and the
        // receiver records a failed unsubscribe result through PushHelper.putFailTag.
        if (tags == null || tags.size() == 0 || !shouldUseXiaomiChannel(context)) return;
        for (int i = 0; i < tags.size(); i++) {
            MiPushClient.unsubscribe(context, tags.get(i), null);
        }
    }

    @Override
    public List<String> getRegisterTags(Context context) {
        List<String> tags = MiPushClient.getAllTopic(context);
        String appTopic = XiaomiPushReceiver.getAppTopic(context);
        // The SDK list includes the app-wide topic that the receiver subscribes after
        // registration. That topic is removed in place so callers see only their own tags, and a
        // null list from the SDK is returned as null.
        if (tags != null && tags.size() > 0 && !TextUtils.isEmpty(appTopic)) {
            tags.remove(appTopic);
        }
        return tags;
    }

    @Override
    public void close(Context context) {
        if (!shouldUseXiaomiChannel(context)) return;
        MiPushClient.unregisterPush(context);
    }


    /**
     * 是否使用小米的推送
     */
    private boolean shouldUseXiaomiChannel(Context context) {
        // With exactly one registered channel the ROM is not checked at all. Any other list,
        // including null or empty, requires both the build.prop marker and the SDK's own
        // shouldUseMIUIPush.
        List<PushConstants.PushType> channels = PushHelper.getRegisterChannels(context);
        //如果通道仅支持小米，则不判断是不是MIUI_ROM
        if (channels != null && channels.size() == 1) {
            return true;
        }
        //如果支持多个通道，则判读是不是MIUI_ROM
        return isMiuiRom() && MiPushClient.shouldUseMIUIPush(context);
    }

    /**
     * 获取小米Config XM_APP_KEY
     */
    private String getAppKey(Context context) {
        // Starts at "0". replaceAll then strips every "XM_" from whatever getString returned, so a
        // value XM_12345 becomes 12345.
        String appKey = "0";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appKey = appInfo.metaData.getString("XM_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("Obtain XM_APP_KEY error", e);
        }
        appKey = appKey.replaceAll("XM_", "");
        logger.debug("[XM]-appKey-" + appKey);
        return appKey;
    }

    /**
     * 获取小米Config XM_APP_ID
     */
    private String getAppId(Context context) {
        // Mirrors getAppKey for the XM_APP_ID entry, with the same "0" start and "XM_" stripping.
        String appId = "0";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appId = appInfo.metaData.getString("XM_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("Obtain XM_APP_ID error", e);
        }
        appId = appId.replaceAll("XM_", "");
        logger.debug("[XM]-appID-" + appId);
        return String.valueOf(appId);
    }

    private boolean isMiuiRom() {
        // Defaults to true, so any failure to open or parse build.prop counts as a MIUI ROM. Only
        // a successful read whose ro.miui.ui.version.name property is missing or empty yields
        // false.
        boolean miuiRom = true;
        try {
            Properties prop = new Properties();
            FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            try {
                prop.load(in);
            } finally {
                in.close();
            }
            String name = prop.getProperty("ro.miui.ui.version.name", "");
            if (TextUtils.isEmpty(name)) {
                miuiRom = false;
            }
        } catch (Exception e) {
        }
        return miuiRom;
    }
}
