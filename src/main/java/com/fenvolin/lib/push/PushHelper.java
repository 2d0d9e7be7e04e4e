/*
 * Routes push events from the platform channels into the push manager and the app's handler, and
 * reports channel tokens to a server. An incoming payload goes through onReceivePushData, which
 * may drop it when a notification-type channel is enabled and the payload's channel bits exclude
 * its own type. Kept payloads are handled on TaskExecutor, where repeats are filtered and the
 * handler is called through PushUtils.runAsync. A new token is saved, stored tags are applied to
 * its channel, and a forced report runs five seconds later through the delegate set on
 * KDPushManager. Registered channels, enable and support flags, and the last report and tag fetch
 * times live in PushPreferences; the last successful report lives in two static fields.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.KDUtil;
import com.qualator.framework.annotation.Export;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Export
public class PushHelper {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdpush");

    /**
     * Minimum gap between non-forced token reports and between tag fetches: 24 × 60 × 60 × 1000 =
     * 86,400,000 ms, one day.
     */
    private static final long MIN_INTERVAL = 24 * 60 * 60 * 1000;
    private static final String KEY_LAST_REPORT_TOKEN_TIME = "key_lost_report_token";
    private static final String KEY_LAST_GET_TAG_TIME = "key_lost_get_tag";
    private static final String KEY_REGISTER_CHANNEL = "key_register_channel";
    /**
     * Prefix; the numeric push type is appended, so type 2 is stored under "key_push_enable_2".
     * KEY_PUSH_SUPPORT is built the same way.
     */
    private static final String KEY_PUSH_ENABLE = "key_push_enable_";
    private static final String KEY_PUSH_SUPPORT = "key_push_support_";
    /**
     * These two values together let a non-forced report be skipped when it would resend the same
     * token list after a success. They are static, are written together from the success callback
     * and are read and written while holding the PushHelper class lock.
     */
    private static List<TokenInfo> mLastReportTokens;
    /**
     * Set to true only by a successful report and cleared by a failed one, so a duplicate check
     * never skips a report after a failure.
     */
    private static boolean mLastReportStatus = false;

    public static void onPushMessageArrived(final Context context, final PushConstants.PushType pushType, final String payload, final boolean isLocal) {
        logger.debug("push-onPushMessageArrived:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());
        KDPushManager.getInstance(context).notifyOnPushMessageArrived(pushType, payload, isLocal);
    }

    public static void onPushMessageShown(final Context context, final PushConstants.PushType pushType, final String payload) {
        logger.debug("push-onPushMessageShown:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());
        KDPushManager.getInstance(context).notifyOnPushMessageShown(pushType, payload);
    }

    public static void onPushMessageIgnored(final Context context, final PushConstants.PushType pushType, final String payload) {
        logger.debug("push-onPushMessageIgnored:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());
        KDPushManager.getInstance(context).notifyOnPushMessageIgnored(context, pushType, payload);
    }

    public static void onPushMessageClicked(final Context context, final PushConstants.PushType pushType, final String payload) {
        logger.debug("push-onPushMessageClicked:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());

        // Only notify-type channels send the click broadcast; clicks on other channel types are
        // logged and nothing else happens.
        if (pushType.isNotifyChannel()) {
            sendPushMessageClickedBroadcast(context, pushType, payload);
        }
    }

    /**
     * The local broadcast is delivered only to receivers inside this process, carrying the payload
     * and the channel name as extras.
     */
    private static void sendPushMessageClickedBroadcast(final Context context, final PushConstants.PushType pushType, final String payload) {
        Intent intent = new Intent("com.fenvolin.weishop.action.PUSH_NOTIFICATION_ONCLICK");
        intent.putExtra("pushData", payload);
        intent.putExtra("pushChannel", pushType.getPushName());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        logger.debug("send-sendPushMessageClickedBroadcast");
    }

    public static void onPushMessageDeleted(final Context context, final PushConstants.PushType pushType, final String payload) {
        logger.debug("push-onPushMessageDeleted:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());
        KDPushManager.getInstance(context).notifyOnPushMessageDeleted(context, pushType, payload);
    }

    public static void onReceivePushToken(final Context context, final PushConstants.PushType pushType, final String pushToken) {
        if (!TextUtils.isEmpty(pushToken)) {
            logger.debug("push-onReceivePushToken:" + pushType.getPushName() + ", thread:" + Thread.currentThread().getName());
            // The change flag must be computed before reportPushToken saves the new token, because
            // after the save isTokenChange would return false.
            KDPushManager.getInstance(context).notifyOnReceivePushToken(pushType, pushToken, isTokenChange(context, pushType, pushToken));
            reportPushToken(context, pushType, pushToken);
            // Receiving any non-empty token marks the channel as enabled, which
            // isNotificationChannelOpened later depends on.
            setPushEnable(context, pushType, true);
        }
    }

    private static void reportPushToken(Context context, PushConstants.PushType pushType, String pushToken) {
        checkOrReportPushToken(context, pushType, pushToken);
        logger.debug("receive new token：[" + pushToken + "]"
                + "-[" + pushType.getPushName() + "]"
                + "-[" + PushUtils.getAppKey(context) + "]");
    }

    public static void onReceivePushData(final Context context, final PushConstants.PushType pushType, final String payload, final boolean isLocal) {
        logger.debug("push-onReceivePushData:" + pushType.getPushName()
                + ", thread:" + Thread.currentThread().getName());
        PushUtils.initRuntime(context);

        IPushHandler pushHandler = KDPushManager.getInstance(context).getPushHandler();
        // A handler that also implements PushDataReceiver sees every payload, including ones that
        // shouldIgnore drops just below.
        if (pushHandler instanceof PushDataReceiver) {
            ((PushDataReceiver) pushHandler).onPushData(pushType, payload, isLocal);
        }

        if (shouldIgnore(context, pushType, payload)) {
            if (pushHandler != null) {
                PushUtils.runAsync(new Runnable() {
                    @Override
                    public void run() {
                        pushHandler.onIgnorePushHandler(pushType, payload);
                    }
                });
            }
            logger.error("Receive push messages, but notification channel is turned on, dropped[" + pushType.getPushName() + "]");
            return;
        }

        doReceivePushData(context, pushType, payload, isLocal);
        logger.debug("receive push data：[" + payload + "]"
                + "-[" + pushType.getPushName() + "]" + "-[" + isLocal + "]");
    }

    /**
     * A payload is dropped only when its channel delivers raw payloads, some notification-type
     * channel is enabled, and the payload's channel bits exclude this type. A parse error is
     * reported, but the channel checks still run.
     */
    private static boolean shouldIgnore(Context context, PushConstants.PushType pushType, String payload) {
        // messages of type 8787 are never dropped
        try {
            JSONObject jsonObject = new JSONObject(payload);
            String msgType = jsonObject.optString("t");
            if ("8787".equals(msgType)) {
                return false;
            }
        } catch (JSONException e) {
            KDPushManager.getInstance(context).notifyOnParsePushMessageError(context, pushType, payload, e.getMessage());
            logger.errorWithThrowable("parse push message error", e);
        }

        IPushChannel pushChannel = KDPushManager.getPushChannel(pushType);
        if (pushChannel != null && pushChannel.getNotifyType() == IPushChannel.NotifyType.TYPE_PAYLOAD) {
            // Example: if a notification-type channel is enabled and shouldIgnoreByChannel returns
            // true, this payload-type delivery is dropped, so the message is expected through the
            // notification channel instead.
            return isNotificationChannelOpened(context) && shouldIgnoreByChannel(context, payload, pushType);
        }

        return false;
    }

    /**
     * Returns true as soon as one registered notification-type channel passes isPushEnabled; an
     * empty or null registration list gives false.
     */
    private static boolean isNotificationChannelOpened(Context context) {
        List<IPushChannel> registeredPushChannels = KDPushManager.getInstance(context).getRegisteredPushChannels();
        if (registeredPushChannels == null || registeredPushChannels.size() == 0) {
            return false;
        }

        for (IPushChannel pushChannel : registeredPushChannels) {
            if (pushChannel != null && pushChannel.getNotifyType() == IPushChannel.NotifyType.TYPE_NOTIFICATION && PushHelper.isPushEnabled(context, pushChannel.getPushType())) {
                logger.debug("The notification channel is opened[" + pushChannel.getPushType().getPushName() + "]");
                return true;
            }
        }

        return false;
    }

    public static void putFailTag(Context context, PushConstants.PushType pushType, String tag) {
        TagStore.putFailTag(context, pushType, tag);
    }

    /**
     * Joins the names of the non-null channels with commas and strips the trailing comma. For
     * example, channels named A and B give "A,B,", which is stored as "A,B". Null or empty input
     * leaves the stored value unchanged.
     */
    public static void putRegisterChannels(Context context, List<IPushChannel> channels) {
        if (channels == null || channels.size() == 0) {
            return;
        }

        String channelString = "";
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i) != null) {
                channelString = channelString + channels.get(i).getPushType().getPushName() + ",";
            }
        }

        PushPreferences.putString(context, KEY_REGISTER_CHANNEL, channelString.substring(0, channelString.length() - 1));
    }

    /**
     * Splits the stored string back on commas and passes each part to PushType.valueOf, which
     * throws IllegalArgumentException when a part matches no constant. Nothing stored gives an
     * empty list.
     */
    public static List<PushConstants.PushType> getRegisterChannels(Context context) {
        List<PushConstants.PushType> list = new ArrayList<PushConstants.PushType>();

        String channelString = PushPreferences.getString(context, KEY_REGISTER_CHANNEL);
        if (TextUtils.isEmpty(channelString)) {
            return list;
        }

        String[] channelArrays = channelString.split(",");
        for (int i = 0; i < channelArrays.length; i++) {
            list.add(PushConstants.PushType.valueOf(channelArrays[i]));
        }

        return list;
    }

    public static void removeFailTag(Context context, PushConstants.PushType pushType, String tag) {
        TagStore.removeFailTag(context, pushType, tag);
    }

    /**
     * A channel counts as enabled only when it is in the registered list and its flag is true; a
     * flag never written reads as false.
     */
    public static boolean isPushEnabled(Context context, PushConstants.PushType pushType) {
        List<PushConstants.PushType> pushTypes = getRegisterChannels(context);
        if (pushTypes == null || !pushTypes.contains(pushType)) {
            return false;
        }

        return PushPreferences.getBoolean(context, KEY_PUSH_ENABLE + pushType.getPushType(), false);
    }

    static void setPushEnable(Context context, PushConstants.PushType pushType, boolean enable) {
        PushPreferences.putBoolean(context, KEY_PUSH_ENABLE + pushType.getPushType(), enable);
    }

    public static void setPushChannelSupport(Context context, PushConstants.PushType pushType, boolean support) {
        PushPreferences.putBoolean(context, KEY_PUSH_SUPPORT + pushType.getPushType(), support);
    }

    static boolean isPushChannelSupport(Context context, PushConstants.PushType pushType) {
        return PushPreferences.getBoolean(context, KEY_PUSH_SUPPORT + pushType.getPushType());
    }

    /**
     * All work runs on TaskExecutor. Any exception is logged, and a parse failure is also reported
     * to the manager, so nothing escapes the task.
     */
    private static void doReceivePushData(final Context context, final PushConstants.PushType pushType, final String payload, final boolean isLocal) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Local messages skip the arrived notification; only messages from a remote
                    // channel are counted as arrived.
                    if (!isLocal) {
                        onPushMessageArrived(context, pushType, payload, isLocal);
                    }
                    PushMessageDeduplicator deduplicator = PushMessageDeduplicator.getInstance(context);
                    JSONObject jsonObject = new JSONObject(payload);
                    // the message body may be wrapped in an "info" object
                    if (jsonObject.has("info")) {
                        jsonObject = jsonObject.optJSONObject("info");
                    }

                    IPushHandler pushHandler = KDPushManager.getInstance(context).getPushHandler();
                    IPushChannel pushChannel = KDPushManager.getPushChannel(pushType);
                    // Repeat filtering applies only to payload-type channels. Other channel types
                    // always fall through to recordMessage and the handler.
                    if (pushChannel != null && pushChannel.getNotifyType() == IPushChannel.NotifyType.TYPE_PAYLOAD && deduplicator.isRepeatMessage(context, jsonObject)) {
                        if (pushHandler != null) {
                            PushUtils.runAsync(new Runnable() {
                                @Override
                                public void run() {
                                    pushHandler.onIgnorePushHandler(pushType, payload);
                                }
                            });
                        }
                        onPushMessageIgnored(context, pushType, payload);
                        logger.error("receive repeat message");
                    } else {
                        deduplicator.recordMessage(context, jsonObject);
                        if (pushHandler != null) {
                            PushUtils.runAsync(new Runnable() {

                                @Override
                                public void run() {
                                    // A clicked notification or an app in front opens the message.
                                    pushHandler.onPushHandler(pushType, payload, isLocal || KDUtil.isAppOnForeground(context));
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    KDPushManager.getInstance(context).notifyOnParsePushMessageError(context, pushType, payload, e.getMessage());
                    logger.errorWithThrowable("parser push message error", e);
                } catch (Exception e) {
                    logger.errorWithThrowable("receive push error", e);
                }
            }
        });
    }

    /**
     * Keeps only the low 8 bits of both values and tests whether every bit of the push type is set
     * in "ch". Example: ch = 6 (110) and type 2 (010) give 6 & 2 = 2, so the payload is kept. ch =
     * 4 gives 0, so it is ignored. Any parse failure also returns true, meaning ignore.
     */
    private static boolean shouldIgnoreByChannel(Context context, String payload, PushConstants.PushType pushType) {
        try {
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("info")) {
                jsonObject = jsonObject.optJSONObject("info");
            }
            int channel = jsonObject.optInt("ch");
            return ((byte) channel & (byte) pushType.getPushType()) != pushType.getPushType();
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * An unchanged token returns at once. A new one is saved, and every stored tag is pushed to
     * its channel. The channel's failed tags are deleted, and a forced report of all tokens is
     * then scheduled 5,000 ms later.
     */
    private static void checkOrReportPushToken(final Context context, PushConstants.PushType pushType, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (!isTokenChange(context, pushType, token)) {
            logger.debug("ignore report token cause token not change[" + pushType.getPushName() + "]");
            return;
        }

        if (!TextUtils.isEmpty(token)) {
            TokenStore.saveToken(context, pushType, token);
        }

        KDPushManager kdPushManager = KDPushManager.getInstance(context);
        IPushChannel pushChannel = KDPushManager.getPushChannel(pushType);
        if (pushChannel != null) {
            final List<String> tagList = TagStore.getTags(context);
            if (tagList != null && tagList.size() > 0) {
                logger.debug("tag list:" + tagList.toString());
                pushChannel.setTags(context, tagList);
            }
            pushChannel.deleteTags(context, TagStore.getFailTags(context, pushChannel.getPushType()));
        }

        PushUtils.runAsyncDelayed(new Runnable() {
            @Override
            public void run() {
                PushHelper.reportToken(context, true);
            }
        }, 5 * 1000);
    }

    static void reportToken(Context context, boolean force) {
        reportToken(context, null, null, force);
    }

    /**
     * Without force, an empty or null token list only notifies the manager and stops. With force,
     * an empty list still reaches the background task, where the private overload below returns
     * without reporting.
     */
    static void reportToken(final Context context, final Map<String, String> extParams, final IReportTokenCallback reportTokenCallback, final boolean force) {
        final List<TokenInfo> tokens = TokenStore.getTokens(context);
        if (tokens == null || tokens.size() == 0) {
            KDPushManager.getInstance(context).notifyOnReportNoTokenError(context);
            logger.debug("has no push channel Or did not succeed in obtaining Token");
            if (!force) {
                return;
            }
        }

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                logger.debug("start to report token " + tokens.toString());

                synchronized (PushHelper.class) {
                    // The check is skipped only when all of these hold: the last report succeeded,
                    // it sent an equal token list, and this call is not forced.
                    if (mLastReportStatus && mLastReportTokens != null && mLastReportTokens.equals(tokens) && !force) {
                        logger.debug("Two reported data consistent, ignored");
                        return;
                    }
                }

                // The reported tokens are saved by the success callback once the report succeeds.

                long time = PushPreferences.getLong(context, KEY_LAST_REPORT_TOKEN_TIME);
                // Math.abs also lets a report through when the stored time lies a day or more in
                // the future. Example: a last report at 0 and now at 86,400,000 gives a difference
                // equal to MIN_INTERVAL, so the report is sent.
                if (force || Math.abs(System.currentTimeMillis() - time) >= MIN_INTERVAL) {
                    reportToken(context, extParams, reportTokenCallback, tokens);
                }
            }
        });
    }

    /**
     * The fetch time is written only when a non-empty tag list arrives. An empty success or a
     * failure therefore allows another fetch on the next call instead of waiting a day.
     */
    static void obtainPushTag(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                IObtainPushTagDelegate obtainPushTagDelegate = KDPushManager.getInstance(context).getObtainPushTagDelegate();
                if (obtainPushTagDelegate == null) {
                    logger.debug("have not set obtainPushTagDelegate");
                    return;
                }
                long time = PushPreferences.getLong(context, KEY_LAST_GET_TAG_TIME);
                if (Math.abs(System.currentTimeMillis() - time) >= MIN_INTERVAL) {
                    obtainPushTagDelegate.obtainPushTag(new PushTagCallback() {
                        @Override
                        public void onObtainSuccess(List<String> tagList) {
                            if (tagList != null && tagList.size() != 0) {
                                KDPushManager.getInstance(context).setTags(tagList);
                                logger.debug("obtain push tag success-[" + tagList.toString() + "]");
                                PushPreferences.putLong(context, KEY_LAST_GET_TAG_TIME, System.currentTimeMillis());
                            }
                        }

                        @Override
                        public void onObtainFailure(String errorMessage) {
                            List<String> localTags = TagStore.getTags(context);
                            KDPushManager.IDefaultTagHandler defaultTagHandler = KDPushManager.getInstance(context).getDefaultTagHandler();
                            // The default tag handler is asked for its fallback only when the
                            // fetch failed and no tags are stored locally.
                            if ((localTags == null || localTags.size() == 0) && defaultTagHandler != null) {
                                defaultTagHandler.onGetPushTagError();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The delegate receives kdPushManager.getTokens(), while the success callback records the
     * tokens list read from TokenStore. The later duplicate check compares against that recorded
     * list.
     */
    private static void reportToken(final Context context, Map<String, String> extParams, final IReportTokenCallback reportTokenCallback, final List<TokenInfo> tokens) {
        try {
            if (tokens == null || tokens.size() == 0) {
                return;
            }

            KDPushManager kdPushManager = KDPushManager.getInstance(context);
            IReportTokenDelegate reportTokenDelegate = kdPushManager.getReportTokenDelegate();
            if (reportTokenDelegate != null) {
                reportTokenDelegate.reportToken(kdPushManager.getTokens(), new IReportTokenCallback() {
                    @Override
                    public void onReportTokenSuccess() {
                        synchronized (PushHelper.class) {
                            // Both fields are written under the class lock, the same lock the
                            // duplicate check in reportToken reads them under.
                            mLastReportTokens = tokens;
                            mLastReportStatus = true;
                        }

                        // The report time is saved only on success, so after a failure the next
                        // non-forced report is not held back by MIN_INTERVAL.
                        PushPreferences.putLong(context, KEY_LAST_REPORT_TOKEN_TIME, System.currentTimeMillis());

                        if (reportTokenCallback != null) {
                            reportTokenCallback.onReportTokenSuccess();
                        }

                        logger.debug("report token success");
                    }

                    @Override
                    public void onReportTokenFail(String errorMessage) {
                        synchronized (PushHelper.class) {
                            mLastReportStatus = false;
                        }

                        // The manager is notified of report errors only in debug mode, but the
                        // caller's callback receives every failure.
                        if (PushUtils.isDebugMode(context)) {
                            KDPushManager.getInstance(context).notifyOnReportPushTokenError(tokens, errorMessage);
                            logger.error("report token error:[" + errorMessage + "]");
                        }

                        if (reportTokenCallback != null) {
                            reportTokenCallback.onReportTokenFail(errorMessage);
                        }
                    }
                }, extParams);
            } else {
                // This exception is caught by the catch below, so with no delegate set nothing is
                // reported and the caller's callback receives the failure.
                throw new RuntimeException("You must support reportTokenDelegate through KDPushManager.setReportTokenDelegate()");
            }
        } catch (Exception e) {
            logger.errorWithThrowable("report token error", e);
            if (reportTokenCallback != null) {
                reportTokenCallback.onReportTokenFail(e.getMessage());
            }
        }
    }

    private static boolean isTokenChange(Context context, PushConstants.PushType pushType, String token) {
        String oldToken = TokenStore.getToken(context, pushType);
        // Returns true when no token is stored yet for the type or the stored token differs from
        // the new one.
        return (TextUtils.isEmpty(oldToken)) || !oldToken.equals(token);
    }
}
