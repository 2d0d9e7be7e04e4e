/*
 * Reads two debug switches from the KDAccount preferences, each false unless stored as "true";
 * UrlConfig.getH5Host needs both on.
 */
package com.fenvolin.android.lib.kdaccount.util;

public class DebugFlags {

    public static String testEnvTag = "test4";
    public static String sandboxEnvTag = "sandbox1";

    //是否开启代理调试
    public static boolean isProxyDebug() {
        return PreferenceUtil.getBoolean("sp_key_proxy_debug", false);
    }

    //是否开启登录调试
    public static boolean isLoginDebug() {
        return PreferenceUtil.getBoolean("sp_key_login_debug", false);
    }
}
