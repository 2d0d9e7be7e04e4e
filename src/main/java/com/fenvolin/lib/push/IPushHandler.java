/*
 * Receives message payloads for the app to act on, with a separate call for ignored ones.
 */
package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

@Export
public interface IPushHandler {

    void onPushHandler(PushConstants.PushType pushType, String pushInfo, boolean isRunningForeground);

    void onIgnorePushHandler(PushConstants.PushType pushType, String pushInfo);
}
