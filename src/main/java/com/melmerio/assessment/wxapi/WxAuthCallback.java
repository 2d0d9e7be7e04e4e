/*
 * Receives the outcome of a WeChat login: success tells the account operations that login
 * succeeded, while failure is only logged with its code and message.
 */
package com.melmerio.assessment.wxapi;

import com.melmerio.assessment.lib.account.AccountManager;
import com.fenvolin.lib.log.Logger2;

public class WxAuthCallback {
    Logger2 logger = Logger2.getLoggerForClass(WxAuthCallback.class);

    public void handleSuccess(String code) {
        logger.debug("onSuccess");
        AccountManager.getOperations().onWxLoginSuccess();
    }

    public void handleFail(int code, String error) {
        logger.debug("onFail " + code + " " + error);
    }
}
