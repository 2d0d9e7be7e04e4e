// Stand-in for the Huawei push agent's PushReceiver (only its Event names are used).
package com.huawei.android.pushagent;

public class PushReceiver {

    public enum Event {
        NOTIFICATION_OPENED,
        NOTIFICATION_CLICK_BTN
    }
}
