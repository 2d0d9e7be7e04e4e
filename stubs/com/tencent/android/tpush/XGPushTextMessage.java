// Stand-in for the Tencent XG push SDK's XGPushTextMessage (a pass-through message).
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushTextMessage implements Serializable {
    private final String content;

    public XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
