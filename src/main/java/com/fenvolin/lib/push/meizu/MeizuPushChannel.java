/*
 * Implements IPushChannel for Meizu push. open reads the app id and key from manifest meta-data
 * into static fields, then registers with PushManager when the channel is enabled and both values
 * are non-empty. setTags appends to a static tag list and asks the SDK to check current
 * subscriptions; MZPushMsgReceiver.onSubTagsStatus compares the reported tags against that list.
 * The channel is enabled when it is the only registered channel, or when the device passes a Flyme
 * OS check done through reflection. open also stores the instance context, which setTags,
 * deleteTags and the meta-data readers use, so it has to run first.
 */
package com.fenvolin.lib.push.meizu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;
import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MeizuPushChannel implements IPushChannel {

    private static Logger2 logger = LoggerFactory.getLoggerForName("mzpush");

    private Context context;
    public static String appId = null;
    public static String appKey = null;
    /**
     * Entries are only ever added here; deleteTags does not remove anything from this list.
     */
    public static List<String> tags = new ArrayList<>();

    @Override
    public void open(Context context) {
        this.context = context;
        // The statics are filled before the enabled check, so close and the receiver see the
        // values even when registration is skipped.
        appId = getAppId();
        appKey = getAppKey();

        if (!isChannelEnabled(context)) {
            logger.warn("[MZ]push channel is disable");
            return;
        }

        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            PushHelper.setPushChannelSupport(context, PushConstants.PushType.MZ, true);
            // SDK debug logging follows the app's own log configuration.
            DebugLogger.switchDebug(LogConfig.isEnabled());
            logger.debug("[MZ]-APP_ID:" + appId);
            PushManager.register(context, appId, appKey);
        } else {
            logger.error("[MZ]APP_ID and APP_KEY are not configured yet");
        }
    }

    @Override
    public void setTags(Context context, List<String> tags) {

        if (tags == null || tags.size() == 0 || !isChannelEnabled(context))
            return;

        for(String tag : tags){
            // A tag of exactly 20 characters is kept here, but MZPushMsgReceiver.subscribeTags
            // only sends strings shorter than 20.
            if (!TextUtils.isEmpty(tag) && tag.length() <= 20) {
                this.tags.add(tag);
            }
        }

        // Uses the context stored by open rather than the argument, and the push id currently
        // known to PushManager.
        PushManager.checkSubScribeTags(this.context, appId, appKey, PushManager.getPushId(this.context));

    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
        if (tags == null || tags.size() == 0 || !isChannelEnabled(context))
            return;

        // Unsubscribes right away using the same comma join as the receiver, without consulting
        // the static tag list.
        StringBuffer tag_sb = new StringBuffer();
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            if (!TextUtils.isEmpty(tag)) {
                tag_sb.append(tag);
                if (i < (tags.size() - 1)) {
                    tag_sb.append(",");
                }
            }
        }

        String tag_param = tag_sb.toString();
        PushManager.unSubScribeTags(this.context, appId, appKey, PushManager.getPushId(this.context),
                tag_param);
    }

    @Override
    public List<String> getRegisterTags(Context context) {
        return new ArrayList<>();
    }

    @Override
    public void close(Context context) {
        if (isChannelEnabled(context)) {
            // Unregisters only when the enabled check passes, using the id and key read in open.
            PushManager.unRegister(context, appId, appKey);
        }

    }

    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.MZ;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_NOTIFICATION;
    }

    private String getAppKey() {
        String appKey = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            appKey = metaData.getString("MZ_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("Obtain MZ_APP_KEY error", e);
        }
        return appKey;
    }

    private String getAppId() {
        // "0" survives only if the package lookup throws; if the meta-data key is absent,
        // getString yields null.
        String appId = "0";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle metaData = applicationInfo.metaData;
            appId = metaData.getString("MZ_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            logger.errorWithThrowable("Obtain MZ_APP_ID error", e);
        }
        // Removes every "MZ_" occurrence, so "MZ_12345" becomes "12345". Null or empty values are
        // returned unchanged.
        appId = TextUtils.isEmpty(appId) ? appId : appId.replaceAll("MZ_", "");
        return appId;
    }

    private boolean isChannelEnabled(Context context) {
        List<PushConstants.PushType> types = PushHelper.getRegisterChannels(context);

        //只注册了一个渠道时直接启用
        if (types != null && types.size() == 1) {
            return true;
        }

        //否则仅在flyme系统上启用
        return Build.VERSION.SDK_INT < 21 ? false : isFlymeOs();
    }

    public static boolean isFlymeOs() {
        boolean isFlymeOs;
        // The old-style check runs first; if it succeeds, the system property is never read.
        if (isOldFlymeOs()) {
            logger.debug("this is the old FlymeOS");
            return true;
        }

        String flymeOSFlag = getSystemProperty("ro.build.display.id", "");
        if (TextUtils.isEmpty(flymeOSFlag)) {
            logger.debug("This is not FlymeOS");
            return false;
        }

        // The match is case-insensitive, so any display id that contains "FLYME" counts.
        if (flymeOSFlag.toLowerCase().contains("flyme")) {
            isFlymeOs = true;
            logger.debug("this is the new FlymeOS");
        } else {
            isFlymeOs = false;
            logger.debug("This is not FlymeOS");
        }

        return isFlymeOs;
    }

    public static boolean isOldFlymeOs() {
        boolean isOldFlymeOs;

        try {
            // getMethod throws instead of returning null, so success here means the method exists
            // and the null check is always true.
            Method method = Build.class.getMethod("hasSmartBar");
            isOldFlymeOs = method != null;
        } catch (Exception e) {
            isOldFlymeOs = false;
        }

        return isOldFlymeOs;
    }

    private static String getSystemProperty(String key, String defaultValue) {
        String value = null;

        try {
            // Every checked reflection failure is swallowed and yields null, which isFlymeOs
            // treats the same as an empty value.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            // The class object is passed as the receiver; for a static method, invoke ignores that
            // argument.
            value = (String) getMethod.invoke(clazz, key, defaultValue);
        } catch (ClassNotFoundException e) {
            ;
        } catch (NoSuchMethodException e) {
            ;
        } catch (IllegalAccessException e) {
            ;
        } catch (IllegalArgumentException e) {
            ;
        } catch (InvocationTargetException e) {
            ;
        }

        return value;
    }
}
