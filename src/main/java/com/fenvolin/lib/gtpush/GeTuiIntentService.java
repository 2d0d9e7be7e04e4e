/*
 * Receives the Getui SDK's callbacks and routes them onward. Pass-through payloads and a non-empty
 * client id go to PushHelper tagged as GETUI. The service pid, online state and other command
 * receipts are only logged. GeTuiPushChannel.open registers this class with PushManager. Of the
 * command receipts, only set-tag results are unpacked, and their numeric code is turned into a
 * readable message for the log.
 */
package com.fenvolin.lib.gtpush;

import android.content.Context;
import android.text.TextUtils;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.PushConstants;
import com.fenvolin.lib.push.PushHelper;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GeTuiIntentService extends GTIntentService {
    private static final Logger2 logger = LoggerFactory.getLoggerForName("Getui");

    /**
     * 接收服务进程 pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        logger.debug("onReceiveServicePid -> " + pid);
    }

    /**
     * 处理接收到透传消息后的消息体
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset. The false flag is
        // passed unchanged to PushHelper, the same as in every other forwarding call shown here.
        byte[] payload = msg.getPayload();
        if (payload != null) {
            String data = new String(payload);

            PushHelper.onReceivePushData(context, PushConstants.PushType.GETUI, data, false);
        }

        // A missing payload is logged as an error and nothing is forwarded, so PushHelper never
        // receives a null string from this path.
        if (payload == null) {
            logger.error("receiver payload = null");
        }
    }

    /**
     * 接受 cid
     * @param clientid 个推 cid，个推服务ID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        logger.debug("onReceiveClientId -> " + "clientid = " + clientid);

        // An empty or null client id is logged but never reported as a push token.
        if (!TextUtils.isEmpty(clientid)) {
            PushHelper.onReceivePushToken(context, PushConstants.PushType.GETUI, clientid);
        }
    }
    
    /**
     * cid 离线上线通知, 用于告诉你个推服务的在线状态
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        logger.debug("onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }
    
    /**
     * 处理各种事件处理回执, 目前只处理设置标签的回执
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage msg) {
        logger.debug("onReceiveCommandResult -> " + msg);
        
        // Only the action code marks the receipt as a set-tag result. The cast below depends on
        // the SDK delivering a SetTagCmdMessage for that code, and any other action is only logged
        // above.
        int cmd = msg.getAction();
        // 10009: 设置标签的回执
        if (cmd == 10009) {
            SetTagCmdMessage setTagCmdMsg = (SetTagCmdMessage) msg;
            handleSetTagResult(setTagCmdMsg);
        }
    }
    
    /**
     * 处理设置标签的回执
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        // This text is the default. Any code not matched below, and code 20005, leave it as the
        // unknown-error message.
        String textCmd = "设置标签失败, 未知异常";
        // The code arrives as a string and is parsed to an int here. For example, "20003" selects
        // the duplicate-tag message.
        switch (Integer.valueOf(code)) {
        case 0:
            textCmd = "设置标签成功";
            break;
        case 20001:
            textCmd = "设置标签失败, tag数量过大, 最大不能超过200个";
            break;
        case 20002:
            textCmd = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
            break;
        case 20003:
            textCmd = "设置标签失败, 标签重复";
            break;
        case 20004:
            textCmd = "设置标签失败, 服务未初始化成功";
            break;
        case 20005:
            textCmd = "设置标签失败, 未知异常";
            break;
        case 20006:
            textCmd = "设置标签失败, tag 为空";
            break;
        case 20008:
            textCmd = "还未登陆成功";
            break;
        case 20009:
            textCmd = "该应用已经在黑名单中,请联系售后支持!";
            break;
        case 20010:
            textCmd = "已存 tag 超过限制";
            break;
        default:
            break;
        }
        
        logger.debug("setTag result sn = " + sn + ", code = " + code + ", text = " + textCmd);
    }
}
