/*
 * Coordinates push channels through one process-wide instance. registerPushChannel stores the
 * configuration and adds the default lifecycle callback. It then opens each channel once in the
 * main process and, through PushHelper, reports the token, fetches the push tag and saves the
 * channel list. setTags applies tags to channels that already hold a token and deletes tags that
 * are no longer wanted. The notify methods check push status and pass each event to every
 * lifecycle callback. The channel list and configuration are static, so package helpers such as
 * getPushChannel read them without the instance.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.log.Logger2;
import com.qualator.framework.annotation.Export;

import java.util.List;
import java.util.Map;

@Export
public class KDPushManager {
    private static final Logger2 logger = LoggerFactory
            .getLoggerForName("kdpush");
    /**
     * Read only through isDebug.
     */
    private static boolean mIsDebug = false;

    @Export
    public interface IDefaultTagHandler {
        void onGetPushTagError();
    }

    private static KDPushManager mInstance;

    private Context mContext;

    private Object lock = new Object();

    /**
     * True once registerPushChannel has opened channels. It stops a second registration and gates
     * setTags, and only unregisterPushChannel clears it.
     */
    private boolean mHasInit = false;

    /**
     * Holds the caller's list itself, not a copy; it is static so that getPushChannel can work
     * without the instance.
     */
    private static List<IPushChannel> mRegisteredPushChannels;

    /**
     * Null until registerPushChannel(list, config) runs; the getters that call into it throw
     * NullPointerException before then.
     */
    private static PushConfiguration mPushConfiguration;

    /**
     * 获取单例
     *
     * @param context
     */
    public static synchronized KDPushManager getInstance(Context context) {
        // Only the first context is used, and the constructor keeps its application context rather
        // than the one passed in.
        if (mInstance == null) {
            mInstance = new KDPushManager(context);
        }
        return mInstance;
    }

    /**
     * 构造方法
     *
     * @param context
     */
    private KDPushManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 初始化推送通道
     *
     * @param channels 推送通道，如果不使用推送通道，传入空列表
     */
    public void registerPushChannel(List<IPushChannel> channels, PushConfiguration config) {
        // A null config fails fast. The configuration is stored and given a
        // DefaultPushLifecycleCallbacks before the init check, so this happens on every call, even
        // when the registration itself is then skipped.
        if(config == null ){
            throw new RuntimeException("You must provider a push configuration");
        }

        mPushConfiguration = config;
        mPushConfiguration.registerPushLifecycleCallback(new DefaultPushLifecycleCallbacks());

        registerPushChannel(channels);
    }

    private void registerPushChannel(List<IPushChannel> channels) {

        // The lock makes concurrent registrations open the channels only once. Channels are
        // opened, the list is stored and mHasInit is set, and only after that does PushHelper
        // report the token, fetch the tag and save the channels.
        synchronized (lock) {

            if (mHasInit) {
                logger.debug("has registered push channel");
                return;
            }

            // Outside the main process nothing is opened and mHasInit stays false, so a later call
            // from the main process can still register.
            if (!PushUtils.isMainProcess(mContext)) {
                logger.error("register push channel should in main process[" + PushUtils.getCurrentProcessName(mContext) + "]");
                return;
            }

            // A null or empty list leaves the manager uninitialized.
            if (channels == null || channels.size() == 0) {
                logger.error("Did not register any push channel");
                return;
            }


            for (int i = 0; i < channels.size(); i++) {
                IPushChannel iPushChannel = channels.get(i);
                if (iPushChannel == null) {
                    continue;
                }

                // A channel whose open throws is logged and skipped but stays in the stored list,
                // and registration still completes.
                try {
                    iPushChannel.open(mContext);
                } catch (Throwable throwable) {
                    logger.errorWithThrowable("open push channel[" + iPushChannel.getPushType().getPushName() + "] error", throwable);
                }
                logger.debug("init push channel[" + iPushChannel.getPushType().getPushName() + "] ");
            }

            KDPushManager.mRegisteredPushChannels = channels;

            mHasInit = true;

            PushHelper.reportToken(mContext, false);

            PushHelper.obtainPushTag(mContext);

            PushHelper.putRegisterChannels(mContext, channels);
        }
    }

    /**
     * 注销推送
     *
     */
    public void unregisterPushChannel() {

        // Closes every non-null channel and clears mHasInit but keeps the list, so getPushChannel
        // still returns the closed channels; with no channels registered it does nothing.
        if (mRegisteredPushChannels != null && mRegisteredPushChannels.size() != 0) {
            for (int i = 0; i < mRegisteredPushChannels.size(); i++) {
                if (mRegisteredPushChannels.get(i) != null) {
                    mRegisteredPushChannels.get(i).close(mContext);
                }
            }
            mHasInit = false;
        }
    }

    /**
     * 设置标签
     *
     * @param tags 标签列表
     */
    public void setTags(List<String> tags) {

        // Only the init check is locked; the tagging loop below runs outside the lock.
        synchronized (lock) {
            if (!mHasInit) {
                logger.error("push channel has not init");
                return;
            }
        }


        if (mRegisteredPushChannels != null && mRegisteredPushChannels.size() != 0) {
            // A null or empty tag list changes nothing and does not clear existing tags.
            if (tags != null && tags.size() != 0) {

                for (int i = 0; i < mRegisteredPushChannels.size(); i++) {
                    IPushChannel pushChannel = mRegisteredPushChannels.get(i);
                    // Channels without a stored token are skipped and receive no tags in this
                    // call.
                    if (pushChannel == null || TextUtils.isEmpty(TokenStore.getToken(mContext, pushChannel.getPushType()))) {
                        logger.debug("Because not get the token, so delay settings tag");
                        continue;
                    }
                    pushChannel.setTags(mContext, tags);

                    // Old tags minus the new ones are deleted: for example, old [a, b] and new [b,
                    // c] sets [b, c] and deletes [a].
                    List<String> oldTags = TagStore.getChannelTags(mContext, pushChannel);
                    if (oldTags != null && oldTags.size() > 0) {
                        oldTags.removeAll(tags);
                    }
                    pushChannel.deleteTags(mContext, oldTags);
                    logger.debug("delete tags-" + oldTags.toString());
                }

                // Saved once after the loop, even when every channel was skipped for lack of a
                // token.
                TagStore.saveTags(mContext, tags);
                logger.debug("set tags-" + tags.toString());
            }
        }
    }

    /**
     * 上传Token
     */
    public void reportToken() {
        // Delegates with no params and no callback.
        reportToken(null, null);
    }

    /**
     * 上传Token,结果回调到reportTokenDelegate
     *
     * @param params            业务层传递给上报token接口的参数，可为空
     * @param reportTokenDelegate 业务层Token上报结果回调
     */

    public void reportToken(Map<String, String> params, IReportTokenCallback reportTokenDelegate) {
        // Passes true as the last argument, whereas registration calls the two-argument
        // PushHelper.reportToken with false.
        PushHelper.reportToken(mContext, params, reportTokenDelegate, true);
    }

    /**
     * 获取Tokens
     */
    public List<TokenInfo> getTokens() {
        return TokenStore.getTokens(mContext);
    }

    /**
     * 获取标签列表
     */
    public List<String> getTags(Context context) {
        // Uses the context given here, not the stored application context.
        return TagStore.getTags(context);
    }

    public static void setDebug(boolean debug) {
        KDPushManager.mIsDebug = debug;
    }

    public static boolean isDebug() {
        return mIsDebug;
    }

    public PushConfiguration getPushConfiguration(){
        return mPushConfiguration;
    }

    /**
     * 检测推送是否初始化成功
     */
    public boolean hasInit(){
        return mHasInit;
    }

    /**
     * Returns the first registered channel of the given type, or null when nothing matches or
     * nothing is registered.
     */
    static IPushChannel getPushChannel(PushConstants.PushType pushType) {
        if (mRegisteredPushChannels != null && mRegisteredPushChannels.size() != 0) {

            for (int i = 0; i < mRegisteredPushChannels.size(); i++) {
                IPushChannel pushChannel = mRegisteredPushChannels.get(i);

                if (pushChannel != null && pushChannel.getPushType() == pushType) {
                    return pushChannel;
                }
            }
        } else {
            return null;
        }

        return null;
    }

    /**
     * Each notify method first calls PushUtils.checkPushStatus, then passes the stored application
     * context to the callbacks in list order.
     */
    public void notifyOnReceivePushToken(PushConstants.PushType type, String token, boolean hasInitComplete) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onReceivePushToken(mContext, type, token, hasInitComplete);
            }
        }
    }

    public void notifyOnReportPushTokenError(List<TokenInfo> tokenInfos, String errorMsg) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onReportPushTokenError(mContext, tokenInfos, errorMsg);
            }
        }
    }

    public void notifyOnPushMessageArrived(PushConstants.PushType type, String msg, boolean isBackground) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onPushMessageArrived(mContext, type, msg, isBackground);
            }
        }
    }

    public void notifyOnPushMessageShown(PushConstants.PushType type, String msg) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onPushMessageShown(mContext, type, msg);
            }
        }
    }

    public void notifyOnPushMessageClicked(PushConstants.PushType type, String msg) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onPushMessageClicked(mContext, type, msg);
            }
        }
    }

    /**
     * The context parameter is not used here or in the other notify methods that take one;
     * callbacks receive the stored application context.
     */
    public void notifyOnPushMessageDeleted(Context context, PushConstants.PushType type, String msg) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onPushMessageDeleted(mContext, type, msg);
            }
        }
    }

    public void notifyOnPushMessageIgnored(Context context, PushConstants.PushType type, String msg) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onPushMessageIgnored(mContext, type, msg);
            }
        }
    }

    public void notifyOnReportNoTokenError(Context context) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onReportNoTokenError(mContext);
            }
        }
    }

    public void notifyOnParsePushMessageError(Context context, PushConstants.PushType type, String message, String error) {
        PushUtils.checkPushStatus(mContext);

        if (getPushLifecycleCallbacks() != null) {
            for (IPushLifecycleCallbacks callback : getPushLifecycleCallbacks()) {
                callback.onParsePushMessageError(mContext, type, message, error);
            }
        }
    }

    /**
     * Used by every notify method; a null list means no callback runs.
     */
    List<IPushLifecycleCallbacks> getPushLifecycleCallbacks() {
        return mPushConfiguration.getPushLiftcycleCallbacks();
    }

    IPushHandler getPushHandler() {
        return mPushConfiguration.getPushHandler();
    }

    IDefaultTagHandler getDefaultTagHandler() {
        return mPushConfiguration.getDefaultTagHandler();
    }

    public IReportTokenDelegate getReportTokenDelegate(){
        return  mPushConfiguration.getReportTokenDelegate();
    }

    public IObtainPushTagDelegate getObtainPushTagDelegate(){
        return  mPushConfiguration.getObtainPushDelegate();
    }



    /**
     * Returns the stored list itself, so changes made by callers affect the registered channels.
     */
    List<IPushChannel> getRegisteredPushChannels() {
        return mRegisteredPushChannels;
    }
}
