// Stand-in for the Tencent XG push SDK's XGPushShowedResult.
package com.tencent.android.tpush;

import java.io.Serializable;

public class XGPushShowedResult implements Serializable {
}
