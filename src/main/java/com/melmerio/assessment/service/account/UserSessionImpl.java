/*
 * Implements UserSession as a thin adapter over AccountManager: actions go to
 * AccountManager.getOperations() and reads come from AccountManager.getLoginInfo(), so the session
 * state is held there rather than in this class. register() creates the single instance on first
 * call and publishes it through ServiceLocator.ServiceHolder, so it has to run before other code
 * looks the service up. The only values kept here are the static cookie and avatar strings written
 * by their setters.
 */
package com.melmerio.assessment.service.account;

import android.content.Context;

import com.melmerio.assessment.lib.account.AccountManager;
import com.melmerio.assessment.lib.account.LoginCallback;
import com.melmerio.assessment.service.ServiceLocator;

public class UserSessionImpl implements UserSession {

    private UserSessionImpl() {
    }

    /**
     * Creates the instance only when none exists, then hands it to
     * ServiceLocator.ServiceHolder.setNetworkService on every call, so calling register again
     * re-publishes the same instance.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                instance = new UserSessionImpl();
            }
        }

        ServiceLocator.ServiceHolder.setNetworkService(instance);
    }

    private static UserSessionImpl instance;
    private static String         cookieValue;
    private static String         avatarUrl;
    private static final Object   lock = new Object();

    @Override
    public boolean isLoggedIn() {
        return AccountManager.getOperations().isLoggedIn();
    }

    @Override
    public void clearSession() {
        // Clearing is done by calling AccountManager.init(), so the session loses whatever that
        // call resets.
        AccountManager.init();
    }

    @Override
    public void logout(Context context) {
        // The Context is not used; logout goes to AccountManager with no callback.
        AccountManager.getOperations().logout();
    }

    @Override
    public void login(Context context) {
        AccountManager.getOperations().login(context);
    }

    @Override
    public void refreshSession(Context context) {
        // Passes no callback to refreshToken and does not use the Context.
        AccountManager.getOperations().refreshToken(null);
    }

    @Override
    public void loginWithListener(Context ctx, LoginCallback callback) {
        AccountManager.getOperations().loginWithCallback(ctx, callback);
    }

    @Override
    public void logoutWithListener(Context ctx, final LoginCallback callback) {
        // Only the callback reaches AccountManager's logout; ctx may be null, as the interface's
        // logout(LoginCallback) default passes.
        AccountManager.getOperations().logout(callback);
    }

    @Override
    public void addListener(LoginCallback callback) {
    }

    @Override
    public void register(Context context) {
        AccountManager.getOperations().register(context);
    }

    @Override
    public void wxLogin(Context context) {
        AccountManager.getOperations().wxLogin(context);
    }

    @Override
    public void resetPassword(Context context, LoginCallback callback) {
        AccountManager.getOperations().resetPassword(context, callback);
    }

    @Override
    public String getUserId() {
        return AccountManager.getLoginInfo().getUserId();
    }

    @Override
    public String getPhone() {
        return AccountManager.getLoginInfo().getPhone();
    }

    @Override
    public String getCode() {
        return AccountManager.getLoginInfo().getCode();
    }

    @Override
    public String getToken() {
        return AccountManager.getLoginInfo().getToken();
    }

    @Override
    public String getRefreshToken() {
        return AccountManager.getLoginInfo().getRefreshToken();
    }

    @Override
    public String getUss() {
        return AccountManager.getLoginInfo().getUss();
    }

    @Override
    public String getCookie() {
        return AccountManager.getLoginInfo().getCookie();
    }

    @Override
    public long getExpire() {
        return AccountManager.getLoginInfo().getExpire();
    }

    @Override
    public void setCookie(String cookies) {
        // Stores into a static field shared by the whole process; getCookie reads from
        // AccountManager's login info, not from this field.
        cookieValue = cookies;
    }

    @Override
    public void setAvatarUrl(String url) {
        avatarUrl = url;
    }
}
