/*
 * Adapts the Huawei push agent to IPushChannel. open and close switch the receipt of both
 * pass-through and notification messages together. open requests a token only when HWPushConfig
 * says one is needed, and HWPushReceiver later reports the token back to that config. Tag calls
 * are wrapped so SDK exceptions are logged at debug level instead of propagating.
 */
package com.fenvolin.lib.hwpush;

import android.content.Context;

import com.huawei.android.pushagent.api.PushManager;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 华为推送通道-HWPush
 * 
 */
public class HWPushChannel implements IPushChannel {
    
    /**
     * 日志打印
     */
    private static final Logger2 logger = LoggerFactory.getLoggerForName("hwpush");

    /**
     * 打开透传消息和通知消息的接收, 需要时请求 token
     */
    @Override
    public void open(Context context) {
    	// Pass-through and notification receipt are enabled before any token request, mirroring
    	// close, which disables both.
    	PushManager.enableReceiveNormalMsg(context, true);
    	PushManager.enableReceiveNotifyMsg(context, true);
    	
        // A token is requested only when HWPushConfig reports a need. The answer arrives
        // asynchronously in HWPushReceiver.onToken.
        if (HWPushConfig.needRequestToken(context)) {
            PushManager.requestToken(context);
        }
    }

    /**
     * 设置用户标签
     */
    @Override
    public void setTags(Context context, List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        // The SDK takes tags as a map, so each tag is used as both key and value. Duplicate tags
        // therefore collapse into one entry.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < tags.size(); i++) {
            map.put(tags.get(i), tags.get(i));
        }

        try {
            PushManager.setTags(context, map);
        } catch (Exception e) {
        	logger.debugWithThrowable("[HW]setTags error", e);
        }
    }

    /**
     * 删除用户标签
     */
    @Override
    public void deleteTags(Context context, List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        try {
        	PushManager.deleteTags(context, tags);
        } catch (Exception e) {
        	logger.debugWithThrowable("[HW]deleteTags error", e);
        }
    }

    /**
     * 获取已注册的标签, 没有标签时返回 null
     */
    @Override
    public List<String> getRegisterTags(Context context) {
        // The list is created before the try block, so an exception from the SDK returns it empty
        // rather than null.
        List<String> results = new ArrayList<String>();
        
        try {
            Map<String, String> tags = PushManager.getTags(context);
            // With no stored tags the method returns null, not an empty list. Callers must handle
            // both results.
            if (tags == null || tags.size() == 0) {
                return null;
            }
            
            // Only the keys are read, which match the tag names because setTags stores each tag as
            // its own value.
            results.addAll(tags.keySet());
        } catch (Exception e) {
        	logger.debugWithThrowable("[HW]getTags error", e);
        }

        return results;
    }

    /**
     * 关闭透传消息和通知消息的接收
     */
    @Override
    public void close(Context context) {
    	// Closing only stops message receipt. It neither releases the token nor removes tags.
    	PushManager.enableReceiveNormalMsg(context, false);
    	PushManager.enableReceiveNotifyMsg(context, false);
    }

    /**
     * 推送方式
     */
    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.HW;
    }

    /**
     * 通知方式-通知|有Payload
     */
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_PAYLOAD;
    }
}
