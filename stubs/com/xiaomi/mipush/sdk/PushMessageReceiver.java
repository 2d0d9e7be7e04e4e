// Stand-in for the Xiaomi push SDK's PushMessageReceiver: turns the SDK's broadcasts into the callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
        } else if (ACTION_MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (((MiPushMessage) message).isNotified()) {
            // a notified message comes back when its notification is clicked
            onNotificationMessageClicked(context, (MiPushMessage) message);
        } else {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        }
    }

    /**
     * All six callbacks are abstract here, so every subclass must implement each one, unlike the
     * SDK, where they have empty default bodies and a subclass overrides only those it needs.
     */
    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onReceiveMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
