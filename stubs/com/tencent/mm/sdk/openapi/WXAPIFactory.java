// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, not served by any registry): a WeChat that is always installed, signed in to one account, grants every auth request with a fresh code and opens its share screen for a share.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.util.UUID;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 570425345;
            }

            /**
             * Answers an auth request the way WeChat does: it opens the app's
             * {package}.wxapi.WXEntryActivity, whose handleIntent reports the response.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                if (req instanceof SendMessageToWX.Req) {   // a share opens WeChat with the message
                    WXMediaMessage m = ((SendMessageToWX.Req) req).message;
                    context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
                            .putExtra("scene", ((SendMessageToWX.Req) req).scene).putExtra("title", m.title)
                            .putExtra("description", m.description).putExtra("thumb", m.thumbData)
                            .putExtra("url", m.mediaObject instanceof WXWebpageObject ? ((WXWebpageObject) m.mediaObject).webpageUrl : null)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
                intent.putExtra("wx_auth_code", "wx-device." + UUID.randomUUID());   // the account's openid, then the fresh part
                intent.putExtra("wx_auth_state", ((SendAuth.Req) req).state);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("wx_auth_code")) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = intent.getStringExtra("wx_auth_code");
                resp.state = intent.getStringExtra("wx_auth_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
