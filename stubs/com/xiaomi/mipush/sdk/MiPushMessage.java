// Stand-in for the Xiaomi push SDK's MiPushMessage.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds only content and the notified flag, unlike the SDK's fuller message.
 */
public class MiPushMessage implements Serializable {
    private final String content;
    private final boolean notified;

    public MiPushMessage(String content, boolean notified) {
        this.content = content;
        this.notified = notified;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }
}
