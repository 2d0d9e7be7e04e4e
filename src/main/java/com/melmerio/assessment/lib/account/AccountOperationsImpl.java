/*
 * Implements the account operations on top of the library's ACHelper calls. Start methods forward
 * to AccountManager's static launchers, while loadAccountInfo, updateSession and refreshToken keep
 * the session going by fetching account info and refreshing the token. Failures with codes that
 * AccountManager marks as invalid or refresh-failed end in a local "ACTION_ACCOUNT_TOKEN_FAILD"
 * broadcast; in loadAccountInfo an expired code instead triggers a refresh and a reload.
 * refreshToken queues callbacks in a shared list that its request handler answers and then
 * empties. logout clears stored login info and cookies whether the server call succeeds or fails.
 */
package com.melmerio.assessment.lib.account;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.melmerio.assessment.application.AssessmentApplication;
import com.melmerio.assessment.push.PushHelper2;
import com.melmerio.assessment.service.ServiceLocator;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACRequestInterface;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger2;

import java.util.ArrayList;

class AccountOperationsImpl implements AccountManager.AccountOperations {

    private Logger2 logger = Logger2.getLoggerForClass(AccountOperationsImpl.class);

    /**
     * Every refresh handler walks this one list, so a callback added while an earlier refresh is
     * still running is answered by whichever refresh finishes first, after which the list is
     * emptied.
     */
    private ArrayList<LoginCallback> callbacks = new ArrayList<LoginCallback>();

    @Override
    public void login(Context context) {
        loginWithCallback(context, null);
    }

    @Override
    public void register(Context context) {
        startRegisterFlow(context, null);
    }

    @Override
    public void wxLogin(Context context) {
        startWxBindFlow(context, null);
    }

    /**
     * When already logged in nothing happens, so callback is never called.
     */
    @Override
    public void loginWithCallback(Context context, LoginCallback callback) {
        if (!isLoggedIn()) {
            AccountManager.startLogin(context, callback);
        }
    }

    public void startRegisterFlow(Context context, LoginCallback callback) {
        AccountManager.startRegister(context, callback);
    }

    @Override
    public void resetPassword(Context context, LoginCallback callback) {
        AccountManager.startModifyPassword(context, callback);
    }

    public void startWxBindFlow(Context context, LoginCallback callback) {
        AccountManager.startWxBind(context, callback);
    }

    @Override
    public boolean isLoggedIn() {
        return ACHelper.isLogin(ServiceLocator.getApplication());
    }

    @Override
    public void notifyTokenFailed() {
        // Receivers in this process learn the token can no longer be used; the action string must
        // match what they register for.
        Intent intent = new Intent();
        intent.setAction("ACTION_ACCOUNT_TOKEN_FAILD");
        LocalBroadcastManager.getInstance(AssessmentApplication.getInstance()).sendBroadcast(intent);
    }

    @Override
    public void loadAccountInfo() {
        // The request is skipped unless logged in with a non-empty stored token.
        if (isLoggedIn() && !TextUtils.isEmpty(ACHelper.loadLoginInfo(ServiceLocator.getApplication()).getToken())) {
            ACHelper.startLoadAccountInfo(ServiceLocator.getApplication(), new ACRequestDefault() {
                @Override
                public void onRequestSuccess() {
                    logger.debug("startLoadAccountInfo success userId=" + ServiceLocator.getNetworkService().getUserId());
                    AnalysisAgent.setUserId(ServiceLocator.getNetworkService().getUserId());
                    ACHelper.setCookies(ServiceLocator.getApplication());
                }

                @Override
                public void onRequestFail(String errorCode, String msg) {
                    // A null or empty code becomes 0, which none of the three predicates match, so
                    // such failures are ignored here.
                    int code = parseErrorCode(errorCode);
                    if (AccountManager.isTokenInvalid(code)) {
                        logger.debug("startLoadAccountInfo isTokenTimeout startRefreshToken");
                        notifyTokenFailed();
                    } else if (AccountManager.isTokenExpired(code)){
                        logger.debug("startLoadAccountInfo isTokenTimeout startRefreshToken");
                        // After a successful refresh account info is loaded again; a further
                        // expired reply starts another refresh.
                        refreshToken(new LoginCallback(){
                            @Override
                            public void onSuccess() {
                                loadAccountInfo();
                                ACHelper.setCookies(ServiceLocator.getApplication());
                            }
                        });
                    } else if(AccountManager.isRefreshFailed(code)) {
                        logger.debug("startLoadAccountInfo isRefreshTokenFailed");
                        notifyTokenFailed();
                    }
                }
            });
        }
    }

    private int parseErrorCode(String errorCode) {
        int code = 0;
        if (!TextUtils.isEmpty(errorCode)) {
            // A non-numeric code makes Integer.parseInt throw NumberFormatException out of the
            // request callback.
            code = Integer.parseInt(errorCode);
        }
        return code;
    }

    @Override
    public void updateSession() {
        if (isLoggedIn() && !TextUtils.isEmpty(ACHelper.loadLoginInfo(ServiceLocator.getApplication()).getToken())) {
            long expire = ACHelper.loadLoginInfo(ServiceLocator.getApplication()).getExpire();
            long lastCheckTime = PreferenceUtil.getLong("sp_key_last_check_token_time", 0L);
            // The check time is stored in seconds and defaults to 0, so the first call always
            // passes the interval test. Example: expire 3600 with the last check 2000 s ago saves
            // now and refreshes; with the last check 900 s ago nothing happens; expire 30000 never
            // refreshes.
            if (expire < 28800L && (System.currentTimeMillis() / 1000 - lastCheckTime) > 1800L) {
                // The check time is saved before the refresh starts, so a failed refresh is not
                // retried until 1800 s have passed.
                PreferenceUtil.putLong("sp_key_last_check_token_time", System.currentTimeMillis() / 1000);
                refreshToken((LoginCallback)null);
            }
        }
    }

    @Override
    public void refreshToken(LoginCallback callback) {
        // When not logged in no request is made and callback is never called.
        if (isLoggedIn()) {
            if (callback != null) {
                callbacks.add(callback);
            }
            PreferenceUtil.putLong("sp_key_last_refresh_token_time", System.currentTimeMillis() / 1000);
            ACHelper.startRefreshToken(ServiceLocator.getApplication(), new ACRequestDefault() {
                @Override
                public synchronized void onRequestSuccess() {
                    for (LoginCallback loginCallback : callbacks) {
                        loginCallback.onSuccess();
                    }
                }

                @Override
                public synchronized void onRequestFail(String errorCode, String msg) {
                    int code = parseErrorCode(errorCode);
                    // Invalid and expired codes broadcast token failure and blank the message
                    // passed on; a refresh-failed code broadcasts but keeps the message; any other
                    // code only reaches the callbacks.
                    if (AccountManager.isTokenInvalid(code)) {
                        notifyTokenFailed();
                        msg = "";
                    } else if (AccountManager.isTokenExpired(code)){
                        notifyTokenFailed();
                        msg = "";
                    } else if (AccountManager.isRefreshFailed(code)) {
                        notifyTokenFailed();
                    }
                    for (LoginCallback loginCallback : callbacks) {
                        loginCallback.onFailure(code, msg);
                    }

                }

                @Override
                public void onRequestFinish() {
                    super.onRequestFinish();
                    // Each queued callback gets onFinish, then the list is emptied so the next
                    // refresh starts with no stale callbacks.
                    for (LoginCallback loginCallback : callbacks) {
                        loginCallback.onFinish();
                    }
                    callbacks.clear();
                }
            });
        }
    }

    @Override
    public void logout(LoginCallback callback) {

        ACHelper.startLogout(ServiceLocator.getApplication(), new ACRequestInterface() {
            @Override
            public void onRequestSuccess() {
                // Only success sends the logout broadcast and calls PushHelper2.onLogin; both
                // success and failure clear local login info and cookies.
                ACHelper.clearLoginInfo();
                AccountUtil.clearCookies();
                if(callback != null) {
                    callback.onSuccess();
                }
                PushHelper2.onLogin();

                Intent intent = new Intent();
                intent.setAction("ACTION_ACCOUNT_LOGOUT");
                LocalBroadcastManager.getInstance(AssessmentApplication.getInstance()).sendBroadcast(intent);
            }

            @Override
            public void onRequestFail(String errorCode, String msg) {
                ACHelper.clearLoginInfo();
                AccountUtil.clearCookies();
                if(callback != null) {
                    int code = parseErrorCode(errorCode);
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onRequestCancel() {
            }

            @Override
            public void onRequestFinish() {
                if(callback != null) {
                    callback.onFinish();
                }
            }
        });
    }
}
