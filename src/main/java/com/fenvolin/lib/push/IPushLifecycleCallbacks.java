/*
 * Observers of a push setup's events: a token arriving, a token report failing or finding no
 * token, each stage of a message from arrival through shown, clicked, deleted or ignored, and a
 * message that cannot be parsed. PushConfiguration keeps a list of these, and
 * DefaultPushLifecycleCallbacks is one that only logs.
 */
package com.fenvolin.lib.push;

import android.content.Context;

import com.qualator.framework.annotation.Export;

import java.util.List;

@Export
public interface IPushLifecycleCallbacks {

    void onReceivePushToken(Context context, PushConstants.PushType type, String token, boolean hasInitComplete);

    void onReportPushTokenError(Context context, List<TokenInfo> tokenInfos, String errorMsg);

    void onPushMessageArrived(Context context, PushConstants.PushType type, String msg, boolean isBackground);

    void onPushMessageShown(Context context, PushConstants.PushType type, String msg);

    void onPushMessageClicked(Context context, PushConstants.PushType type, String msg);

    void onPushMessageDeleted(Context context, PushConstants.PushType type, String msg);

    void onPushMessageIgnored(Context context, PushConstants.PushType type, String msg);

    void onReportNoTokenError(Context context);

    void onParsePushMessageError(Context context, PushConstants.PushType type, String message, String error);
}
