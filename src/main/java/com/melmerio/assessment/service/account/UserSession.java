package com.melmerio.assessment.service.account;

import android.content.Context;

import com.melmerio.assessment.lib.account.LoginCallback;

/**
 * Account session operations and the current login fields, reached through ServiceLocator once
 * registered.
 */
public interface UserSession {

    boolean isLoggedIn();

    void clearSession();

    void logout(Context context);

    void login(Context context);

    void refreshSession(Context context);

    void loginWithListener(Context ctx, LoginCallback callback);

    void logoutWithListener(Context ctx, LoginCallback callback);

    void addListener(LoginCallback callback);

    String getUserId2();

    String getPhone2();

    String getCode2();

    String getToken2();

    String getRefreshToken2();

    String getUss2();

    String getCookie2();

    void setCookie(String cookies);

    long getExpire2();

}
