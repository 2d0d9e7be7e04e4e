/*
 * Turns a list of collected push tokens into one upload request and passes the server's answer to
 * the push library's callback. reportToken builds one JSON entry per TokenInfo, then, only if at
 * least one entry was built, posts the array together with notify and login flags to the token
 * upload endpoint. The login-change flag kept by PushHelper2 is read and cleared here, so an
 * onLogin call followed by this method tells the server that the first token was sent after a
 * login change. Subclasses supply the notification state through getNotifyStatus.
 */
package com.melmerio.assessment.push;

import android.content.Context;
import android.text.TextUtils;

import com.melmerio.assessment.RequestConstants;
import com.melmerio.assessment.base.network.ApiExecutor;
import com.melmerio.assessment.base.network.Callback;
import com.melmerio.assessment.base.network.contract.ErrorInfo;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;
import com.fenvolin.lib.push.IReportTokenCallback;
import com.fenvolin.lib.push.IReportTokenDelegate;
import com.fenvolin.lib.push.TokenInfo;
import com.fenvolin.net.request.DeviceInfo;
import com.qualator.framework.annotation.Export;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传收集的token信息到服务端
 */
@Export
public abstract class FXReportTokenDelegate implements IReportTokenDelegate {
    private static Logger2 logger = LoggerFactory.getLoggerForName("fx_push");

    private Context mContext;

    public FXReportTokenDelegate(Context context) {
        mContext = context;
    }

    @Override
    public void reportToken(List<TokenInfo> list, final IReportTokenCallback callback, Map<String, String> args) {
        JSONArray pushtypes = new JSONArray();
        JSONObject pushtype;
        boolean userStatus = true;
        for(int i = 0; i < list.size(); i++) {
            TokenInfo tokenInfo = list.get(i);
            String token = tokenInfo.token;
            int type = tokenInfo.pushType.getPushType();
            int status = 0;
            if(tokenInfo.pushType.isNotifyChannel()) {
                status = 1;
            }
            // The flag is checked for each entry but cleared on the first hit, so after onLogin a
            // list of two tokens gets refrushed 0 for the first entry and 1 for the second.
            int refrushed = 0;
            if (!PushHelper2.isLoginStatusChanged()) {
                refrushed = 1;
            } else {
                PushHelper2.clearLoginStatusChange();
            }

            pushtype = new JSONObject();
            try {
                pushtype.put("token", (TextUtils.isEmpty(token) ? "" : token));
                pushtype.put("push_type", String.valueOf(type));
                pushtype.put("push_status", String.valueOf(status));
                pushtype.put("refrushed", String.valueOf(refrushed));
                // Appending is the last step in the try, so an entry whose put throws is left out
                // of the array instead of being sent half filled.
                pushtypes.put(pushtype);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // An empty list sends no request, and the callback is then never called.
        if(pushtypes.length() != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("push_types", pushtypes.toString());
            params.put("notify_closed", String.valueOf(getNotifyStatus()));
            Map<String, String> customParams = DeviceInfo.getCustomHeaders();
            String id = null;
            if(customParams != null && customParams.size()>0){
                id = customParams.get("userID");
            }

            // user_status ends as 1 only when the custom headers carry a non-empty userID and
            // userScene is not 4; a missing or empty header map counts as logged out.
            if (TextUtils.isEmpty(id)) {
                userStatus = false;
            }

            // userScene为4时不算登录
            if (args != null && "4".equals(args.get("userScene"))) {
                userStatus = false;
            }

            params.put("user_status", "" + (userStatus ? 1 : 0)); // 用户的登陆情况

            ApiExecutor.getInstance().execute(RequestConstants.buildUrl("fxx/udc/push/token_upload"), params, new Callback.EmptyCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    handleUploadSuccess(result);
                }

                public void handleUploadSuccess(JSONObject response) {
                    super.onSuccess(response);
                    logger.debug("push token upload success");
                    if(callback != null)
                        callback.onReportTokenSuccess();
                }
                @Override
                public void onFail(ErrorInfo error) {
                    super.onFail(error);
                    logger.debug("push token upload failed : " + error.getMessage());
                    // callback may be null, so both outcomes check it before reporting.
                    if(callback != null)
                        callback.onReportTokenFail(error.getMessage());
                }
            });
        }
    }

    /**
     * Sent as notify_closed in the upload; the subclass decides which integer stands for which
     * notification state.
     */
    protected abstract int getNotifyStatus();
}
