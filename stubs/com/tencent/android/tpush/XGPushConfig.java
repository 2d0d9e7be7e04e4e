// Stand-in for the Tencent XG push SDK's XGPushConfig (settings for the XG cloud, which is not there).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void setInstallChannel(Context context, String channel) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
