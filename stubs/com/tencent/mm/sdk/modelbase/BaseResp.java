// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}
