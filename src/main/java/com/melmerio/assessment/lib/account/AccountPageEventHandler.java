/*
 * Receives page events from the account library and turns them into calls on the LoginCallback
 * that AccountManager stored before starting a flow. Login, register and Wx-bind success all go
 * through notifyLoginResult, which checks the actual login state, reports once and drops the
 * callback. Password reset and change call onSuccess directly, and change also clears the stored
 * login info. The Context is held weakly so a closed screen can be collected, and is used only to
 * open web pages.
 */
package com.melmerio.assessment.lib.account;

import android.content.Context;
import android.os.Bundle;

import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.wxapi.WxAuthCallback;
import com.melmerio.assessment.wxapi.WxLoginManager;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgInterface;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventDefault;
import com.fenvolin.lib.analysis.AnalysisAgent;
import com.fenvolin.lib.log.Logger2;

import java.lang.ref.WeakReference;

public class AccountPageEventHandler extends ACPageEventDefault {
    private WeakReference<Context> contextRef;
    private LoginCallback callback;

    Logger2 logger = new Logger2(AccountPageEventHandler.class.getSimpleName());

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 登录界面-登录成功
     */
    @Override
    public void onLoginSuccess(ACMasterMsgInterface acmmi) {
        acmmi.onConfirmAccountFinish();
        notifyLoginResult(0, "");
    }

    /**
     * 注册成功
     */
    @Override
    public void onRegisterSuccess(ACMasterMsgInterface acmmi) {
        acmmi.onConfirmAccountFinish();
        notifyLoginResult(0, "");
    }

    /**
     * 重置密码成功
     */
    @Override
    public void onResetPasswordSuccess(ACMasterMsgInterface acmmi) {
        acmmi.onConfirmAccountFinish();
        // Reset reports onSuccess but not onFinish, and does nothing when no callback is stored.
        if (callback != null){
            callback.onSuccess();
            clearCallback();
        }
    }

    /**
     * 修改密码成功
     */
    @Override
    public void onModifyPasswordSuccess(ACMasterMsgInterface acmmi) {
        acmmi.onConfirmAccountFinish();
        //修改密码成功，直接清除用户信息
        ACHelper.clearLoginInfo();
        if (callback != null){
            callback.onSuccess();
            clearCallback();
        }
    }

    /**
     * 需要微信授权
     */
    @Override
    public void onNeedWxAuth(ACMasterMsgInterface acmmi) {
        // The Wx result goes back to the library; a failure is also passed to notifyLoginResult
        // with the Wx error code.
        WxLoginManager.INSTANCE.login(new WxAuthCallback(){
            @Override
            public void handleSuccess(String code) {
                super.handleSuccess(code);
                acmmi.onWXAuthSuccess(code);
            }

            @Override
            public void handleFail(int errCode, String result) {
                super.handleFail(errCode, result);
                acmmi.onWXAuthFail(String.valueOf(errCode), result);
                handleLoginFailure(errCode, result);
            }
        });
    }

    /**
     * 微信登录页面-登录成功
     */
    @Override
    public void onWxBindSuccess(ACMasterMsgInterface acmmi) {
        acmmi.onConfirmAccountFinish();
        notifyLoginResult(0, "");
    }

    /**
     * 打开网页
     *
     * @param title 页面标题
     * @param url   页面地址
     */
    @Override
    public void onOpenUrl(String title, String url, ACMasterMsgInterface acmmi) {
        super.onOpenUrl(title, url, acmmi);
        // The page opens only while the stored Context is still alive; the library is told to
        // finish either way.
        if (contextRef != null && contextRef.get() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            PageRouter.getInstance().open(contextRef.get(), "FXWebView", bundle);
        }
        if (acmmi != null) {
            acmmi.onConfirmAccountFinish();
        }
    }

    public void handleLoginFailure(int errCode, String result) {

        notifyLoginResult(errCode, result);
    }

    /**
     * 将登录结果返回给回调
     */
    private void notifyLoginResult(int errCode, String result) {

        AccountManager.AccountOperations operations = null;
        operations = AccountManager.getOperations();
        // Success is judged by the current login state, not errCode. Example:
        // handleLoginFailure(-2, "x") while a login is stored calls onSuccess and onFinish, not
        // onFailure.
        boolean isLogin = operations.isLoggedIn();

        if (isLogin) {
            logger.debug("Login Success!");
            AnalysisAgent.setUserId(ServiceLocator.getNetworkService().getUserId());
            ACHelper.setCookies(ServiceLocator.getApplication());

            if (callback != null) {
                callback.onSuccess();
                callback.onFinish();
            }
        } else {
            logger.debug("Login Cancel Or Failed!");
            if (callback != null) {
                callback.onFailure(errCode, result);
                callback.onFinish();
            }
        }
        // Clearing after every report means each stored callback is answered at most once.
        clearCallback();
    }

    private void clearCallback() {
        callback = null;
    }
}
