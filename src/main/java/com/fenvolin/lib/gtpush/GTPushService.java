package com.fenvolin.lib.gtpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service Getui runs its connection in; GeTuiPushChannel hands it to PushManager.initialize.
 */
public class GTPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
