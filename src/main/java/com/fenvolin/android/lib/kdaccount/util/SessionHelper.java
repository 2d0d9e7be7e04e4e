/*
 * Static shortcuts over AccountStore.INSTANCE for session values and the picture verify code. The
 * verify-code info is a JSON string stored by AccountStore, and each picture getter parses it anew
 * to pull out one field.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.fenvolin.android.lib.kdaccount.state.AccountStore;

public class SessionHelper {


	public static String getVerifySession() {
		return AccountStore.INSTANCE.getVerifySession();
	}

	public static void clearVerifySession() {
		AccountStore.INSTANCE.clearVerifySession();
	}

	public static String getBindSession() {
		return  AccountStore.INSTANCE.getBindSession();
	}

    /**
     * Returns "" when no info is stored. Invalid JSON or a missing "session_id" field throws
     * JSONException, which is logged and also yields "". getPicVerifyImageData does the same with
     * "picture".
     */
    public static String getPicVerifySessionId() {
        String verifyCodeInfo = AccountStore.INSTANCE.getVerifyCodeInfo();
        String sessionId = "";
        if (!TextUtils.isEmpty(verifyCodeInfo)) {
            try {
                JSONObject json = new JSONObject(verifyCodeInfo);
                sessionId = json.getString("session_id");
            } catch (JSONException e) {
                AccountUtil.getLogger().errorWithThrowable("ACInnerHelper loadPicVerifyCodeSession error", e);
            }
        }
        return sessionId;
    }

    public static String getPicVerifyImageData() {
        String verifyCodeInfo = AccountStore.INSTANCE.getVerifyCodeInfo();
        String pictureData = "";
        if (!TextUtils.isEmpty(verifyCodeInfo)) {
            try {
                JSONObject json = new JSONObject(verifyCodeInfo);
                pictureData = json.getString("picture");
            } catch (JSONException e) {
                AccountUtil.getLogger().errorWithThrowable("ACInnerHelper loadPicVerifyCodeImgData error", e);
            }
        }
        return pictureData;
    }

    /**
     * Calls getLoginInfo twice; the "0" branch applies only if the first call returns null.
     */
    public static String getRegistedFlag() {
        return AccountStore.INSTANCE.getLoginInfo() != null ? AccountStore.INSTANCE.getLoginInfo().getRegisted() : "0";
    }
}
