/*
 * Declares the account session contract: login, logout, registration, WeChat-named login and
 * password reset flows that take an Android Context, plus getters for the current user's id,
 * phone, code, tokens, cookie and expiry. The default methods at the bottom forward to the
 * abstract methods, so an implementation only supplies the abstract set and every alias behaves
 * the same as its target.
 */
package com.melmerio.assessment.service.account;

import android.content.Context;

import com.melmerio.assessment.lib.account.LoginCallback;

public interface UserSession {

    boolean isLoggedIn();

    void clearSession();

    void logout(Context context);

    void login(Context context);

    void refreshSession(Context context);

    void loginWithListener(Context ctx, LoginCallback callback);

    void logoutWithListener(Context ctx, LoginCallback callback);

    void addListener(LoginCallback callback);

    String getUserId();

    String getPhone();

    String getCode();

    String getToken();

    String getRefreshToken();

    String getUss();

    String getCookie();

    void setCookie(String cookies);

    long getExpire();

    void register(Context context);

    void wxLogin(Context context);

    void resetPassword(Context context, LoginCallback callback);

    void setAvatarUrl(String url);

    // The forms the app calls these by.
    default boolean isLogin() { return isLoggedIn(); }
    /**
     * Both of these report the login state by forwarding to isLoggedIn.
     */
    default boolean isAvailable() { return isLoggedIn(); }
    default boolean isNetworkAvailable() { return isLoggedIn(); }
    default void login(Context context, LoginCallback callback) { loginWithListener(context, callback); }
    default void startLogin(Context context) { login(context); }
    default void openLogin(Context context) { login(context); }
    default void navigateToLogin(Context context) { login(context); }
    /**
     * Passes a null Context to logoutWithListener, so an implementation must not rely on that
     * argument here; UserSessionImpl does not use it.
     */
    default void logout(LoginCallback callback) { logoutWithListener(null, callback); }
    default String getPhoneNum() { return getPhone(); }
    default String getPhoneNumber() { return getPhone(); }
    default String getWduss() { return getUss(); }
    default String getAccessToken() { return getToken(); }
    default long getExpireTime() { return getExpire(); }
    default void saveAvatarUrl(String url) { setAvatarUrl(url); }
    default void updateAvatar(String url) { setAvatarUrl(url); }
    default void setAvatar(String url) { setAvatarUrl(url); }
}
