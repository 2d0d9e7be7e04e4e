/*
 * Implements each lifecycle callback by writing a single line to the "kdpush" logger. Token and
 * message events go out at debug level, while failed reports, a missing token and parse failures
 * go out at error level. It holds no state and calls nothing else, so registering it next to other
 * callbacks only adds log output. Every method reads type.getPushName(), so a null channel type
 * throws here.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

import java.util.List;

/**
 * Registered with every configuration; it only logs the events.
 */
class DefaultPushLifecycleCallbacks implements IPushLifecycleCallbacks {

    private static final Logger2 logger = LoggerFactory.getLoggerForName("kdpush");

    @Override
    public void onReceivePushToken(Context context, PushConstants.PushType type, String token, boolean hasInitComplete) {
        // The flag is printed under the label "changed", e.g. "token[TYPE]:abc, changed:true".
        logger.debug("token[" + type.getPushName() + "]:" + token + ", changed:" + hasInitComplete);
    }

    @Override
    public void onReportPushTokenError(Context context, List<TokenInfo> tokenInfos, String errorMsg) {
        // Relies on the list's toString; each TokenInfo prints as "<channel name>:<token>", giving
        // e.g. "[TYPE:abc]".
        logger.error("report token " + tokenInfos + " error:" + errorMsg);
    }

    @Override
    public void onPushMessageArrived(Context context, PushConstants.PushType type, String msg, boolean isBackground) {
        // isBackground is not logged; only the channel name and the raw message appear.
        logger.debug("arrived[" + type.getPushName() + "]:" + msg);
    }

    @Override
    public void onPushMessageShown(Context context, PushConstants.PushType type, String msg) {
        logger.debug("shown[" + type.getPushName() + "]:" + msg);
    }

    @Override
    public void onPushMessageClicked(Context context, PushConstants.PushType type, String msg) {
        logger.debug("clicked[" + type.getPushName() + "]:" + msg);
    }

    @Override
    public void onPushMessageDeleted(Context context, PushConstants.PushType type, String msg) {
        logger.debug("deleted[" + type.getPushName() + "]:" + msg);
    }

    @Override
    public void onPushMessageIgnored(Context context, PushConstants.PushType type, String msg) {
        logger.debug("ignored[" + type.getPushName() + "]:" + msg);
    }

    @Override
    public void onReportNoTokenError(Context context) {
        logger.error("no push token to report");
    }

    @Override
    public void onParsePushMessageError(Context context, PushConstants.PushType type, String message, String error) {
        logger.error("parse[" + type.getPushName() + "] " + message + " error:" + error);
    }
}
