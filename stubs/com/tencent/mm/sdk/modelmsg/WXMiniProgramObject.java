// Stand-in for the WeChat SDK's WXMiniProgramObject (com.tencent.mm.sdk, not served by any registry).
package com.tencent.mm.sdk.modelmsg;

public class WXMiniProgramObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
    public String userName;
    public String path;
}
