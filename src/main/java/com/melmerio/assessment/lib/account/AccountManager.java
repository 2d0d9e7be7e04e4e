/*
 * Configures the account library and hands out the shared AccountOperations, and starts the login,
 * register, password-change and Wx-bind screens. init writes layouts, app identity, screen size,
 * feature flags and server environment into static ACConfig fields, then registers
 * pageEventHandler as the library callback; getOperations registers it again on each call. Each
 * start method first stores the caller's Context and LoginCallback in that one shared handler,
 * which later reports the screen's outcome to that callback. The three error-code predicates sort
 * server codes for the token handling in AccountOperationsImpl.
 */
package com.melmerio.assessment.lib.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.melmerio.assessment.R;
import com.melmerio.assessment.application.EnvironmentConfig;
import com.melmerio.assessment.base.router.PageRouter;
import com.melmerio.assessment.service.ServiceLocator;
import com.melmerio.assessment.util.AppUtil;
import com.melmerio.assessment.util.ScreenUtils;
import com.fenvolin.android.lib.kdaccount.model.ACCustomLayouts;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.outward.ACConfig;
import com.fenvolin.android.lib.kdaccount.outward.ACHelper;
import com.fenvolin.android.lib.kdaccount.outward.ACMasterMsgDefault;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACRegisterInputActivity;
import com.fenvolin.android.lib.kdaccount.ui.activity.ACWxBindHomeActivity;
import com.fenvolin.android.lib.kdaccount.util.ToastUtil;

/**
 * 账号域 - 统一入口
 */
public class AccountManager {

    public interface AccountListener {

    }

    /**
     * The default methods route to the abstract ones, so an implementation supplies only the
     * abstract set. login(LoginCallback) goes straight to startLogin with the application context,
     * without the logged-in check that AccountOperationsImpl makes in loginWithCallback.
     */
    public interface AccountOperations {
        void login(Context context);
        void loginWithCallback(Context context, LoginCallback callback);
        void register(Context context);
        void resetPassword(Context context, LoginCallback callback);
        void wxLogin(Context context);
        boolean isLoggedIn();
        void notifyTokenFailed();
        void loadAccountInfo();
        void updateSession();
        void refreshToken(LoginCallback callback );
        void logout(LoginCallback callback);
        default void syncAccount() { loadAccountInfo(); }
        default void login(LoginCallback callback) { startLogin(ServiceLocator.getApplication(), callback); }
        default void logout() { logout(null); }
        default void onWxLoginSuccess() { }
    }

    private static AccountListener listener = new DefaultAccountListener();
    private static AccountOperations operations = new AccountOperationsImpl();
    /**
     * One handler serves every flow, so starting a new flow replaces the Context and callback of
     * one still open.
     */
    private static AccountPageEventHandler pageEventHandler = new AccountPageEventHandler();

    /**
     * The settings live in static ACConfig fields, so they are process-wide and a second call
     * overwrites them all.
     */
    public static void init() {
        //设置布局文件，这里使用自定义布局
        ACCustomLayouts acCustomLayouts = new ACCustomLayouts();
        acCustomLayouts.setACLoginLayout(R.layout.fx_account_custom_login_activity);
        acCustomLayouts.setACLoginInputLayout(R.layout.fx_account_custom_newlogin_activity);
        acCustomLayouts.setACBindingNumLayout(R.layout.fx_account_custom_bindingnum_activity);
        ACConfig.setACCustomLayouts(acCustomLayouts);
        ACConfig.appContext = ServiceLocator.getApplication();

        ACConfig.appid = "YOUR_APP_ID";
        ACConfig.appVersion = AppUtil.getVersionName(ServiceLocator.getApplication());
        ACConfig.guid = "";
        // Width and height are read once and stored as strings; later screen size changes do not
        // update them.
        ACConfig.w = String.valueOf(ScreenUtils.getScreenWidth());
        ACConfig.h = String.valueOf(ScreenUtils.getScreenHeight());
        ACConfig.bNeedWxLogin = true; //是否需要微信登录功能
        ACConfig.bNeedAgreement = true; //是否需要同意条款  注册界面是否需要勾选弹层
        ACConfig.registerRuleUrl = "https://www.sample-co.example/app/registerRule.html";

        ACConfig.debugRequestAddress = "https://sso-daily.test.sample-co.example";
        ACConfig.sandBoxRequestAddress = "http://sso-pre.test.sample-co.example";
        ACConfig.onLineRequestAddress = "https://sso.sample-co.example";

        // "online" and any unrecognised value select ONLINE_ENV, "pre_online" selects SANDBOX_ENV
        // and "debug" selects TEST_ENV. getEnv() must not return null, since equals is called on
        // it.
        if (EnvironmentConfig.getEnv().equals("online")) {
            ACConfig.mRunEnvironment = ACConfig.ONLINE_ENV;
        } else if (EnvironmentConfig.getEnv().equals("pre_online")) {
            ACConfig.mRunEnvironment = ACConfig.SANDBOX_ENV;
        } else if (EnvironmentConfig.getEnv().equals("debug")) {
            ACConfig.mRunEnvironment = ACConfig.TEST_ENV;

        } else {
            ACConfig.mRunEnvironment = ACConfig.ONLINE_ENV;
        }

        ACConfig.setUnitAccountCallback(pageEventHandler);

    }

    /**
     * Registering again before returning puts this handler back even if another ACConfig callback
     * was set after init.
     */
    public static AccountOperations getOperations() {
        //每次使用前设置回调
        ACConfig.setUnitAccountCallback(pageEventHandler);
        return operations;
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an open login page instead of stacking a second one.
     */
    static void startLogin(Context context, LoginCallback callback) {
        pageEventHandler.setContext(context);
        pageEventHandler.setCallback(callback);
        PageRouter.getInstance().open(context, "FXACLogin", Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    static void startRegister(Context context, LoginCallback callback) {
        pageEventHandler.setContext(context);
        pageEventHandler.setCallback(callback);
        // Register opens the library activity directly rather than by route, with the same reuse
        // flags as login.
        Intent intent = new Intent(context, ACRegisterInputActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    static void startModifyPassword(Context context, LoginCallback callback) {
        pageEventHandler.setContext(context);
        pageEventHandler.setCallback(callback);
        // The page receives the network service's code and phone number as the "code" and
        // "phoneNum" extras.
        Bundle bundle = new Bundle();
        bundle.putString("code", ServiceLocator.getNetworkService().getCode());
        bundle.putString("phoneNum",ServiceLocator.getNetworkService().getPhoneNum());
        PageRouter.getInstance().open( context, "UnitAccountModifyPwdHome",bundle);
    }

    /**
     * 微信授权登录
     */
    static void startWxBind(final Context context, LoginCallback callback) {

        pageEventHandler.setContext(context);
        pageEventHandler.setCallback(callback);

        // With no page-event interface in AccountStore, nothing starts and the stored callback is
        // never called.
        ACPageEventInterface pageEventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if (pageEventInterface != null) {
            pageEventInterface.onReportEvent(context.getString(R.string.ac_report_130007), null, null);
            pageEventInterface.onNeedWxAuth(new ACMasterMsgDefault(){
                @Override
                public void onWXAuthSuccess(String code) {
                    // The captured context must still be able to start activities when the auth
                    // result arrives.
                    Intent intent = new Intent(context, ACWxBindHomeActivity.class);
                    intent.putExtra("wxCode", code);
                    intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }

                @Override
                public void onWXAuthFail(String errCode, String msg) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = context.getString(R.string.ac_com_wx_login_fail);
                    }
                    ToastUtil.showText(context, msg);
                }
            });
        }
    }

    /**
     * Codes 120 and 420010 count as invalid; AccountOperationsImpl answers them with a
     * token-failure broadcast.
     */
    static boolean isTokenInvalid(int errorCode) {
        return errorCode == 120
                || errorCode == 420010;
    }

    static boolean isTokenExpired(int errorCode) {
        return  errorCode == 420011;
    }

    static boolean isRefreshFailed(int errorCode) {
        return errorCode == 420013;
    }

    public static ACLoginInfo getLoginInfo() {
        return ACHelper.loadLoginInfo(ServiceLocator.getApplication());
    }
}
