// Stand-in for the Meizu push SDK's PushSwitchStatus.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class PushSwitchStatus implements Serializable {
}
