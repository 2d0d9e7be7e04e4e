/*
 * Implements IPushChannel on top of XGPushManager. open stores the context, sets the install
 * channel, ties SDK debug output to LogConfig and starts registration, whose callback only logs.
 * setTags and deleteTags issue one SDK call per non-empty tag. close unregisters.
 */
package com.fenvolin.lib.xgpush;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.LogConfig;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.push.IPushChannel;
import com.fenvolin.lib.push.PushConstants;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

public class XgPushChannel implements IPushChannel{
    private static Logger2 logger = ChannelHelper.getLogger();

    /**
     * Only open assigns this; the other methods use their own context argument instead.
     */
    private Context context;

    @Override
    public void open(Context context) {
        this.context = context;
        String channel = ChannelHelper.getAppChannel(context);
        // getAppChannel falls back to "default_channel", so in practice the channel is always set
        // here.
        if(!TextUtils.isEmpty(channel)) {
            XGPushConfig.setInstallChannel(context, channel);
        }
        // SDK debug output follows the app's own logging switch.
        XGPushConfig.enableDebug(context, LogConfig.isEnabled());
        XGPushManager.registerPush(context,new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                logger.debug("xg-register success-flag[" + flag + "]-data[" + (data == null ? "null" : data.toString()) + "]");
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                logger.error("xg-register fail:" + msg);
            }
        });
    }

    @Override
    public void setTags(Context context, List<String> tags) {
        // A null or empty list does nothing. Empty entries are skipped and every other entry
        // becomes its own setTag call, so ["a", "", "b"] issues two calls.
        if(tags == null || tags.size() == 0){
            return ;
        }

        for (int i = 0; i < tags.size(); i++) {
            String shopid = tags.get(i);
            if(!TextUtils.isEmpty(shopid)){
                XGPushManager.setTag(context, shopid);
            }
        }
    }

    @Override
    public void deleteTags(Context context, List<String> tags) {
        if(tags == null || tags.size() == 0){
            return ;
        }

        // Same filtering as setTags: each non-empty entry gives one deleteTag call.
        for (int i = 0; i < tags.size(); i++) {
            String shopid = tags.get(i);
            if(!TextUtils.isEmpty(shopid)){
                XGPushManager.deleteTag(context, shopid);
            }
        }
    }

    @Override
    public List<String> getRegisterTags(Context context) {
        // Returns a new empty list every time; the SDK is not asked for its registered tags.
        return new ArrayList<String>();
    }

    @Override
    public void close(Context context) {
        XGPushManager.unregisterPush(context);
    }

    @Override
    public PushConstants.PushType getPushType() {
        return PushConstants.PushType.XINGE;
    }

    @Override
    public NotifyType getNotifyType() {
        return NotifyType.TYPE_PAYLOAD;
    }
}
