/*
 * Handles broadcasts from the Huawei push agent. A non-empty token is forwarded to PushHelper and
 * then recorded through HWPushConfig. Opening a notification or tapping one of its buttons clears
 * that notification and forwards its message. Pass-through bytes are decoded as UTF-8 and
 * forwarded. Every forwarded value is tagged with the HW push type.
 */
package com.fenvolin.lib.hwpush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.android.pushagent.api.PushEventReceiver;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;

/**
 * 华为推送广播接受类
 */
public class HWPushReceiver extends PushEventReceiver {
    private Logger2 logger = LoggerFactory.getLoggerForName("hwpush");
    
    /**
     * 接收 token
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token is first forwarded and only then marked as received in HWPushConfig. An empty
        // token leaves the config unchanged, so a later open can request one again.
        if (!TextUtils.isEmpty(token)) {
            PushHelper.onReceivePushToken(context, PushConstants.PushType.HW, token);
            
            HWPushConfig.onTokenReceived(context);
        }
        String belongId = extras.getString("belongId");
        logger.debug("obtain huawei token:" + token + ",belongID:" + belongId);
    }
    
    /**
     * Events other than a notification being opened or a button being clicked are ignored.
     */
    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) 
         || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // 删除通知栏消息
            int notifyId = extras.getInt("pushNotifyId", 0);
            // An id of 0 is the default when "pushNotifyId" is absent, so no notification is
            // cancelled in that case.
            if (notifyId != 0) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(notifyId);
            }
            
            String msg = extras.getString("pushMsg");
            PushHelper.onReceivePushData(context, PushConstants.PushType.HW, msg, false);
        }
    }

    /**
     * 透传消息 
     * @param msg 透传的消息正文   
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The method returns true after the message has been decoded and forwarded. Any exception
        // from decoding or from PushHelper makes it return false.
        try {
            //消息内容
            String content = new String(msg, "UTF-8");
            PushHelper.onReceivePushData(context, PushConstants.PushType.HW, content, false);
            
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
