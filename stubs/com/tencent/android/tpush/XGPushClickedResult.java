// Stand-in for the Tencent XG push SDK's XGPushClickedResult.
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushClickedResult implements Serializable {
    public static final int NOTIFACTION_CLICKED_TYPE = 0;
    public static final int NOTIFACTION_DELETED_TYPE = 2;

    private final int actionType;

    public XGPushClickedResult(int actionType) {
        this.actionType = actionType;
    }

    public int getActionType() {
        return actionType;
    }
}
