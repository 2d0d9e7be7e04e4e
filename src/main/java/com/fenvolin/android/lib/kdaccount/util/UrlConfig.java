/*
 * Holds request constants and builds the module's server and H5 page addresses. getRequestAddress
 * picks the API host from ACConfig. The page URLs append fixed paths to getH5Host, whose host
 * switches only when both DebugFlags switches are on.
 */
package com.fenvolin.android.lib.kdaccount.util;

import android.text.InputFilter;
import android.text.TextUtils;

import com.fenvolin.android.lib.kdaccount.outward.ACConfig;

public class UrlConfig {
    public static String typeOneValue = "1";
    public static String typeTwoValue = "2";
    public static String typeThreeValue = "3";

    /**
     * Caps phone-number input at 13 characters; the unlimited filter uses Integer.MAX_VALUE to
     * lift the cap.
     */
    public static final InputFilter[] phoneNumFilters = {new InputFilter.LengthFilter(13)};
    public static final InputFilter[] unlimitedFilters = {new InputFilter.LengthFilter(Integer.MAX_VALUE)};

    public static String signKey = "YOUR_SIGN_KEY";
    public static String successFlag = "fenvolin_gouwu_is_success_for_ever";


    public static String secondValue = "2";

    /**
     * 修改登录的H5页面路径
     */
    public static String modifyLoginPath = "/login/modify/index.php";

    /**
     * 接口请求地址，优先使用指定的地址，否则按运行环境选择
     */
    public static String getRequestAddress() {
        // A non-empty specifiedRequestAddress overrides the environment. mRunEnvironment must be
        // non-null, since equals is called on it, and an unmatched value keeps the online address.
        if (!TextUtils.isEmpty(ACConfig.specifiedRequestAddress)) {
            return ACConfig.specifiedRequestAddress;
        }

        String requestAddress = ACConfig.onLineRequestAddress;
        if (ACConfig.mRunEnvironment.equals(ACConfig.TEST_ENV)) {
            requestAddress = ACConfig.debugRequestAddress;
        } else if (ACConfig.mRunEnvironment.equals(ACConfig.SANDBOX_ENV)) {
            requestAddress = ACConfig.sandBoxRequestAddress;
        } else if (ACConfig.mRunEnvironment.equals(ACConfig.ONLINE_ENV)) {
            requestAddress = ACConfig.onLineRequestAddress;
        }

        return requestAddress;
    }

    /**
     * H5页面请求前缀的声明
     */
    public static String getH5Host() {
        String h5Host = "https://shop.example";
        // Both the proxy and the login debug flags must be true; either one alone keeps the
        // default host.
        if (DebugFlags.isProxyDebug() && DebugFlags.isLoginDebug()) {
            h5Host = "http://test.shop.example";
        }
        return h5Host;
    }

    /**
     * 禁售列表页面地址
     */
    public static String getProhibitListUrl() {
        return getH5Host() + "/p5/app/pages/rules/prohibitList.php";
    }

    /**
     * 注册规则页面地址，优先使用配置的地址
     */
    public static String getRegisterRuleUrl() {
        // A non-empty ACConfig.registerRuleUrl replaces the built URL.
        return !TextUtils.isEmpty(ACConfig.registerRuleUrl) ? ACConfig.registerRuleUrl : getH5Host() + "/p5/app/pages/rules/registerRule.php";
    }

    /**
     * DIY页面地址
     */
    public static String getDiyPageUrl() {
        return getH5Host() + "/diyPage/index.php?id=113995";
    }
}
