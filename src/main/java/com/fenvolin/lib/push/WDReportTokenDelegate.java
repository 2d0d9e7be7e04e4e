/*
 * Uploads the state of every registered push channel in one background request to
 * "wd/pb/push/upload_push_info". It is the report delegate PushHelper calls, and it answers
 * through the IReportTokenCallback it is given. For each channel it sends the type name, a status,
 * the stored token and a refreshed flag, together with notifyStatus from the subclass's
 * getNotifyStatus and user fields. Subclasses supply only getNotifyStatus.
 */
package com.fenvolin.lib.push;

import android.content.Context;
import android.text.TextUtils;

import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.net.HttpExecManager;
import com.fenvolin.net.handler.EncrptResponseHandler;
import com.fenvolin.net.handler.ResponseError;
import com.fenvolin.net.request.DeviceInfo;
import com.fenvolin.net.request.IRequest;
import com.qualator.framework.annotation.Export;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Export
public abstract class WDReportTokenDelegate implements IReportTokenDelegate {

    private static Logger2 logger = LoggerFactory.getLoggerForName("push");
    /**
     * Static cache shared by all instances, mapping a push type's name to a token. It is filled by
     * initCacheToken and read by isTokenChanged.
     */
    private static Map<String, String> mLocalTokens = new HashMap<String, String>();

    private Context mContext;

    public WDReportTokenDelegate(Context context) {
        mContext = context;
    }

    @Override
    public void reportToken(List<TokenInfo> tokens, final IReportTokenCallback reportTokenCallback, Map<String, String> extParams) {
        // With no registered channels, or later with no entries built, the method returns without
        // calling either callback. PushHelper's last-report fields then stay unchanged.
        List<IPushChannel> pushChannels = KDPushManager.getInstance(mContext).getRegisteredPushChannels();
        if (pushChannels == null || pushChannels.size() == 0) {
            return;
        }

        // True when at least one notify-type channel is marked as supported; this decides the
        // status sent for the non-notify channels.
        boolean hasNotifyChannel = false;
        for (IPushChannel pushChannel : pushChannels) {
            if (pushChannel.getPushType().isNotifyChannel() && PushHelper.isPushChannelSupport(mContext, pushChannel.getPushType())) {
                hasNotifyChannel = true;
                break;
            }
        }

        JSONArray params = new JSONArray();
        for (int i = 0; i < pushChannels.size(); i++) {
            IPushChannel pushChannel = pushChannels.get(i);

            JSONObject objItem = new JSONObject();
            try {
                String token = TokenStore.getToken(mContext, pushChannel.getPushType());
                objItem.put("pushType", PushUtils.getPushTypeName(pushChannel.getPushType()));
                // A notify channel reports its own support flag, while every other channel reports
                // "1" only when no notify channel is supported. Example: with a supported notify
                // channel, the notify channel sends "1" and every other channel sends "0".
                boolean channelPushStatus = pushChannel.getPushType().isNotifyChannel() ?
                        PushHelper.isPushChannelSupport(mContext, pushChannel.getPushType()) : !hasNotifyChannel;
                objItem.put("pushStatus", channelPushStatus ? "1" : "0");
                // The token list passed in is not used; each token is read again from TokenStore,
                // and a missing one is sent as an empty string.
                objItem.put("token", TextUtils.isEmpty(token) ? "" : token);
                objItem.put("refreshed", isTokenChanged(pushChannel.getPushType(), token) ? "1" : "0");
                params.put(objItem);
            } catch (JSONException e) {
                logger.errorWithThrowable("create params error", e);
            }
        }

        if (params.length() == 0) {
            return;
        }

        DefaultHttpRequest httpRequest = new DefaultHttpRequest(mContext, PushUtils.buildUrl(mContext, "wd/pb/push/upload_push_info"));
        httpRequest.addParam("pushTypes", params.toString());
        httpRequest.addParam("notifyStatus", String.valueOf(getNotifyStatus()));
        // The default scene sent is Normal, status 3. Non-empty extParams values are added
        // afterwards, including any "userScene" key.
        httpRequest.addParam("userScene", "" + UserScene.Normal.getStatus());
        if (extParams != null && extParams.size() > 0) {
            for (String key : extParams.keySet()) {
                String value = extParams.get(key);
                if (!TextUtils.isEmpty(value)) {
                    httpRequest.addParam(key, value);
                }
            }
        }
        Map<String, String> headers = DeviceInfo.getCustomHeaders();
        String userId = headers != null && headers.size() > 0 ? headers.get("userID") : null;
        // Sends 1 only when the custom headers carry a non-empty userID and extParams does not set
        // "userScene" to "4", the Logout status. Example: userID present and userScene "2" gives
        // 1, while userScene "4" gives 0.
        httpRequest.addParam("userStatus", "" + ((!TextUtils.isEmpty(userId) && (extParams == null || !"4".equals(extParams.get("userScene")))) ? 1 : 0));
        httpRequest.setIsBackgroudRequest(true);
        HttpExecManager.doRequest(httpRequest, new EncrptResponseHandler() {
            @Override
            public void onSuccess(IRequest completedRequest, Header[] headers, JSONObject rspJSONObj) {
                if (reportTokenCallback != null) {
                    reportTokenCallback.onReportTokenSuccess();
                }
            }

            @Override
            public void onFailure(IRequest completedRequest, Header[] headers, ResponseError error) {
                if (reportTokenCallback != null) {
                    reportTokenCallback.onReportTokenFail(error.getErrorMessage());
                }
            }
        });
    }

    /**
     * Returns true when the cache is empty. Otherwise it returns whether newToken equals the
     * cached token for the type's push name. A null newToken with a non-empty cache throws
     * NullPointerException.
     */
    private boolean isTokenChanged(final PushConstants.PushType pushType, final String newToken) {
        if (mLocalTokens == null || mLocalTokens.size() == 0) {
            return true;
        }
        String localToken = mLocalTokens.get(getTokenKey(pushType));
        return newToken.equals(localToken);
    }

    /**
     * Copies every stored token into the static cache keyed by push name, overwriting earlier
     * entries for the same name.
     */
    private void initCacheToken() {
        List<TokenInfo> tokenInfoList = TokenStore.getTokens(mContext);
        if (tokenInfoList == null || tokenInfoList.size() == 0) {
            return;
        }

        for (TokenInfo info : tokenInfoList) {
            mLocalTokens.put(getTokenKey(info.pushType), info.token);
        }
    }

    private String getTokenKey(PushConstants.PushType pushType) {
        return pushType.getPushName();
    }

    @Export
    public enum UserScene {
        Register(1),
        Login(2),
        Normal(3),
        Logout(4);

        private int mStatus = 2;

        UserScene(int status) {
            mStatus = status;
        }

        public int getStatus() {
            return mStatus;
        }

        @Override
        public String toString() {
            return "" + mStatus;
        }
    }

    /**
     * Push通知开关状态，上报为notifyStatus参数
     */
    protected abstract int getNotifyStatus();
}
