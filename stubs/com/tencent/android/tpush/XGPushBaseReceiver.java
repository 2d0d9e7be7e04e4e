// Stand-in for the Tencent XG push SDK's XGPushBaseReceiver: turns the SDK's broadcasts into the callbacks.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;
    public static final String ACTION = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    /** register, unregister, set_tag, delete_tag, text, clicked or showed */
    public static final String EXTRA_TYPE = "type";
    /** the result code, SUCCESS when absent */
    public static final String EXTRA_CODE = "code";
    /** the result, tag name or message of the type */
    public static final String EXTRA_DATA = "data";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The stub XGPushManager never adds a code extra, so every callback here sees SUCCESS. The
        // real SDK passes on the error codes its server reports.
        int code = intent.getIntExtra(EXTRA_CODE, SUCCESS);
        Object data = intent.getSerializableExtra(EXTRA_DATA);
        String type = intent.getStringExtra(EXTRA_TYPE);
        if ("register".equals(type)) {
            onRegisterResult(context, code, (XGPushRegisterResult) data);
        } else if ("unregister".equals(type)) {
            onUnregisterResult(context, code);
        } else if ("set_tag".equals(type)) {
            onSetTagResult(context, code, (String) data);
        } else if ("delete_tag".equals(type)) {
            onDeleteTagResult(context, code, (String) data);
        } else if ("text".equals(type)) {
            onTextMessage(context, (XGPushTextMessage) data);
        } else if ("clicked".equals(type)) {
            onNotifactionClickedResult(context, (XGPushClickedResult) data);
        } else if ("showed".equals(type)) {
            onNotifactionShowedResult(context, (XGPushShowedResult) data);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
