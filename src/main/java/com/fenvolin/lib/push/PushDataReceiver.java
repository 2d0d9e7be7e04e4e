package com.fenvolin.lib.push;

import com.qualator.framework.annotation.Export;

/**
 * A push handler that also implements this sees every payload, before it is checked.
 */
@Export
public interface PushDataReceiver {

    void onPushData(PushConstants.PushType pushType, String payload, boolean isLocal);
}
