/*
 * Holds one WeChat SDK handle, created and registered once per process behind getInstance, and
 * turns text, image, web page and mini program shares into send requests. Each share method builds
 * a WXMediaMessage. card fills in the title, description and thumbnail for link-style shares, and
 * send wraps the message in a request whose scene is either a chat or Moments. Callers can check
 * isWeixinInstalled and isTimelineSupported before they share.
 */
package com.melmerio.assessment.weixin;

import com.melmerio.assessment.util.AppUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Sends share messages to a WeChat chat or to Moments through the WeChat SDK.
 */
public class WeixinApi {
    // The first WeChat API level that can share to Moments.
    private static final int TIMELINE_SUPPORTED_SDK_INT = 0x21020001;
    private static WeixinApi instance;
    private final IWXAPI api;

    /**
     * Runs only inside getInstance. The handle is created from the application context rather than
     * an activity, and it is registered straight away, before any send.
     */
    private WeixinApi() {
        api = WXAPIFactory.createWXAPI(AppUtil.getAppContext(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Creates the instance lazily. Being synchronized, two threads that ask first cannot each
     * create and register a handle.
     */
    public static synchronized WeixinApi getInstance() {
        if (instance == null) {
            instance = new WeixinApi();
        }
        return instance;
    }

    public boolean isWeixinInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * Compares the API level that the installed WeChat reports with the Moments threshold. A level
     * equal to the threshold counts as supported.
     */
    public boolean isTimelineSupported() {
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_SDK_INT;
    }

    /**
     * The text goes both into the text object and into the message description.
     */
    public void shareText(String text, boolean isMoments) {
        WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
        message.description = text;
        send(message, isMoments);
    }

    public void shareImage(byte[] data, boolean isMoments) {
        send(new WXMediaMessage(new WXImageObject(data)), isMoments);
    }

    public void shareWebPage(String title, String content, byte[] thumb, String url, boolean isMoments) {
        send(card(new WXWebpageObject(url), title, content, thumb), isMoments);
    }

    /**
     * Mini program cards always go to a chat scene, because isMoments is passed as false. id
     * becomes the object's userName and url its webpageUrl.
     */
    public void shareMiniProgram(String title, String content, byte[] thumb, String url, String id, String path) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = url;
        miniProgram.userName = id;
        miniProgram.path = path;
        send(card(miniProgram, title, content, thumb), false);
    }

    private static WXMediaMessage card(WXMediaMessage.IMediaObject object, String title, String content, byte[] thumb) {
        WXMediaMessage message = new WXMediaMessage(object);
        message.title = title;
        message.description = content;
        message.thumbData = thumb;
        return message;
    }

    /**
     * Each request gets the current time in milliseconds as its transaction string, and isMoments
     * picks Timeline over Session.
     */
    private void send(WXMediaMessage message, boolean isMoments) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = isMoments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
