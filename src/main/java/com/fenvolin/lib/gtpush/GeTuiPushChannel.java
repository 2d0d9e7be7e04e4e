/*
 * Adapts the Getui SDK to IPushChannel. open initialises PushManager with GTPushService and
 * registers GeTuiIntentService, which receives the resulting callbacks. Tag setting is the only
 * tag operation sent to the SDK. Deleting does nothing, and reading returns an empty list.
 */
package com.fenvolin.lib.gtpush;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 个推通道-Getui
 *
 */
public class GeTuiPushChannel implements IPushChannel {

    /**
     * 个推初始化
     */
    @Override
    public void open(Context context) {
        // Both calls use the application context, so the SDK does not hold the caller's context.
        PushManager.getInstance().initialize(context.getApplicationContext(), GTPushService.class);
        PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GeTuiIntentService.class);
    }

    /**
     * 设置用户标签
     */
    @Override
    public void setTags(Context context, List<String> tags) {
        if (tags == null || tags.size() == 0) {
            return;
        }

        // Each tag string becomes one Tag with only its name set, keeping the list order.
        Tag[] tagParam = new Tag[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            Tag t = new Tag();
            t.setName(tags.get(i));
            tagParam[i] = t;
        }

        // The current time in milliseconds, as a string, is passed as the call's serial number.
        // GeTuiIntentService logs it as sn when the set-tag receipt arrives.
        PushManager.getInstance().setTag(context, tagParam, "" + System.currentTimeMillis());
    }

    /**
     * 个推不支持删除标签
     */
    @Override
    public void deleteTags(Context context, List<String> tags) {
    }

    /**
     * 个推不支持获取标签, 返回空列表
     */
    @Override
    public List<String> getRegisterTags(Context context) {
        // A new empty list is returned on every call, so callers can tell "no tags" apart from a
        // failure only by type, never by content.
        return new ArrayList<String>();
    }

    /**
     * 用于停止推送服务
     */
    @Override
    public void close(Context context) {
        PushManager.getInstance().stopService(context);
    }

    /**
     * 推送方式
     */
    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.GETUI;
    }


    /**
     * 通知方式-通知|有Payload
     */
    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_PAYLOAD;
    }
}
