/*
 * Receives callbacks from the XG push SDK and logs each result under the "xgpush" logger. It hands
 * registration tokens, failed tag operations and text messages to PushHelper, each marked with
 * PushType.XINGE. Showed and clicked results are only logged. The unregister, tag, click and
 * register callbacks return early on a null context; the showed and text-message callbacks do not
 * check it.
 */
package com.fenvolin.lib.xgpush;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class BaseMessageReceiver extends XGPushBaseReceiver{
    private static Logger2 logger = LoggerFactory.getLoggerForName("xgpush");

    /**
     * Only logs; neither the context nor the showed result is read.
     */
    @Override
    public void onNotifactionShowedResult(Context context,
                                          XGPushShowedResult notifiShowedRlt) {
        logger.debug("xg-onNotifactionShowedResult");
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if(context == null){
            return ;
        }				
        if(errorCode == XGPushBaseReceiver.SUCCESS){
            logger.debug("xg-unregister success");
        }else{
            logger.error("xg-unregister fail:[" + errorCode + "]");
        }
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, final String tagName) {
        if(context == null){
            return ;
        }
        if(errorCode == XGPushBaseReceiver.SUCCESS){
            logger.debug("xg-set tag[" + tagName + "] success");
        }else{
            // On a failed set, the tag is passed to PushHelper.removeFailTag; a successful set
            // only logs.
            PushHelper.removeFailTag(context, PushConstants.PushType.XINGE, tagName);
            logger.error("xg-set tag[" + tagName + "] fail[" + errorCode + "]");
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode,final String tagName) {
        if(context == null){
            return ;
        }
        if(errorCode == XGPushBaseReceiver.SUCCESS){
            logger.debug("xg-delete tag[" + tagName + "] success");
        }else{
            // On a failed delete, the tag is passed to PushHelper.putFailTag, the counterpart of
            // the call made on a failed set.
            PushHelper.putFailTag(context, PushConstants.PushType.XINGE, tagName);
            logger.error("xg-delete tag[" + tagName + "] fail[" + errorCode + "]");
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context,
                                           XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        // Action types other than clicked or deleted pass through without any log.
        if(message.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE){
            logger.debug("xg-notifaction opened");
        }else if(message.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE){
            logger.debug("xg-notifaction cleared");
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode,
                                 XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }

        final String deviceToken;
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            deviceToken = message.getToken();

            // A null or empty token skips the hand-off, but the log line below still reports it as
            // received.
            if(!TextUtils.isEmpty(deviceToken)){
                // hand the token over off the receiver thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        PushHelper.onReceivePushToken(context, PushConstants.PushType.XINGE, deviceToken);
                    }
                }).start();
            }
            logger.debug("xg-has receive new token：" + deviceToken);
        } else {
            // The message is known to be non-null here because of the guard above, so toString is
            // reached for every failure code.
            logger.error("xg-register fail[" + message.toString() + "]-[" + errorCode + "]");
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        // Only the message is checked, so a null context is passed straight to
        // PushHelper.onReceivePushData.
        if(message == null){
            return ;
        }
        PushHelper.onReceivePushData(context, PushConstants.PushType.XINGE, message.getContent(), false);
    }

}
