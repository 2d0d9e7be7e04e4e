// Stand-in for the Getui SDK's GTIntentService: the SDK starts it with an action and data, and it calls the matching callback.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_DATA = "data";
    public static final int ACTION_CLIENT_ID = 1;
    public static final int ACTION_MESSAGE = 2;
    public static final int ACTION_COMMAND = 3;

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Object data = intent.getSerializableExtra(EXTRA_DATA);
        // Only these three actions are dispatched here, so onReceiveServicePid and
        // onReceiveOnlineState never run, while the SDK calls both.
        switch (intent.getIntExtra(EXTRA_ACTION, 0)) {
            case ACTION_CLIENT_ID:
                onReceiveClientId(this, (String) data);
                break;
            case ACTION_MESSAGE:
                onReceiveMessageData(this, (GTTransmitMessage) data);
                break;
            case ACTION_COMMAND:
                onReceiveCommandResult(this, (GTCmdMessage) data);
                break;
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage msg);
}
