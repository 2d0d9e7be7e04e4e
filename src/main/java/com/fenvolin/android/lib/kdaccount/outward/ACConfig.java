/*
 * Process-wide static settings for the account library: environment choice, device and network
 * descriptors, location strings, feature flags and server addresses, all kept as mutable public
 * static fields. The methods pass caller-supplied objects into the AccountStore singleton and seed
 * a login from a JSON response string. They also record the host app's version code in preferences
 * and restore cookies the first time a version is recorded while a login exists. appContext is
 * filled lazily by whichever entry point first receives a non-null Context, here or in ACHelper.
 */
package com.fenvolin.android.lib.kdaccount.outward;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACCustomLayouts;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.qualator.framework.annotation.Export;

import org.json.JSONArray;
import org.json.JSONObject;

@Export
public class ACConfig {
    public static String TEST_ENV = "test_env";
    public static String SANDBOX_ENV = "sandbox_env";
    public static String ONLINE_ENV = "online_env";
    /**
     * Holds one of the three environment constants above and starts as ONLINE_ENV.
     */
    public static String mRunEnvironment = ONLINE_ENV;
    public static String platform = "Android";
    public static String appid = "1";
    public static String appVersion = "";
    public static String androidIMEI = "";
    public static String imsi = "";
    public static String brand = "";
    public static String clientMac = "";
    public static String w = "";
    public static String h = "";
    public static String os = "";// android os
    public static String mid = "";
    public static String network = "";
    public static String netsubtype = "";
    /**
     * Volatile, so a value written on one thread is visible to reads on others; all three default
     * to the string "0.0".
     */
    public static volatile String latitude = "0.0";// 北纬
    public static volatile String longitude = "0.0";// 東經
    public static volatile String altitude = "0.0";// 海拔
    public static String wssid = "";// android wifi ssid
    public static String wmac = "";// android wifi mac
    public static String cuid = "";// android cuid
    public static String suid = "";// android suid
    public static String guid = "";// android guid
    public static String apiv = "";
    public static String androidRom = "";
    /**
     * Every assignment here and in ACHelper is guarded by a null check, so the first non-null
     * Context passed in is kept and later ones are ignored.
     */
    public static Context appContext = null;//application context
    public static boolean bNeedWxLogin = false;//微信登录设置
    public static boolean bNeedAgreement = true;//协议设置

    public static String debugRequestAddress = "https://sso-daily.test.shop.example";//预发测试环境地址
    public static String sandBoxRequestAddress = "https://sso-pre.test.shop.example";//预发环境地址
    public static String onLineRequestAddress = "https://sso.shop.example";//线上环境地址
    public static String specifiedRequestAddress = "";//指定请求地址
    public static String registerRuleUrl = "";//注册规则界面的地址
    public static JSONArray tokenArray = new JSONArray();

    /**
     * 测试环境默认账号信息
     */
    private static String mDefaultAccountInfo = null;

    /**
     * 设置账号信息管理回调
     */
    public static void setUnitAccountCallback(ACPageEventInterface pageEventInterface) {
        AccountStore.INSTANCE.setPageEventInterface(pageEventInterface);
    }

    /**
     * @Title: setTestinACCount
     * @Description: 测试环境静默登录
     */
    public static void setTestinACCount(String accountInfo) {
        // An empty argument falls back to mDefaultAccountInfo; when that is also empty, nothing is
        // parsed and the stored login is left unchanged.
        if (TextUtils.isEmpty(accountInfo)) {
            accountInfo = mDefaultAccountInfo;
        }

        if (!TextUtils.isEmpty(accountInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(accountInfo);
                if (jsonObject.has("status")) {
                    JSONObject statusObj = jsonObject.getJSONObject("status");
                    // Only a response whose status.status_code is the string "0" is used, and any
                    // other code is ignored without notice. A missing result object makes
                    // getJSONObject throw, which lands in the catch below.
                    if (statusObj.has("status_code") && "0".equals(statusObj.getString("status_code"))) {
                        JSONObject resultObj = jsonObject.getJSONObject("result");
                        // cookie 独立对外
                        String cookie = resultObj.optString("cookie");
                        // Expire is read as a lifetime in seconds, defaulting to 0 when absent,
                        // and cookie defaults to an empty string. Both are removed from the JSON
                        // and applied through setters, so expire goes through setExpire's
                        // conversion to an absolute deadline.
                        long expire = resultObj.optLong("expire");
                        resultObj.remove("cookie");
                        resultObj.remove("expire");

                        ACLoginInfo loginInfo = new Gson().fromJson(resultObj.toString(), ACLoginInfo.class);
                        loginInfo.setCookie(cookie);
                        loginInfo.setExpire(expire);
                        // 存储数据
                        AccountStore.INSTANCE.setLoginInfo(loginInfo);
                    }
                }
            } catch (Exception e) {
                // Any parse failure is logged and swallowed; the caller gets no signal and the
                // previously stored login stays in place.
                AccountUtil.getLogger().errorWithThrowable("ACConfig TestInAccount error", e);
            }
        }
    }

    /**
     * 设置app版本VersionCode
     */
    public static void setAppVersionCode(Context context, String versionCode) {
        if (null == appContext) {
            // The context is only adopted when none is set, so the first one supplied wins.
            appContext = context;
        }

        // The previous value is read before the new one is written, so an empty history means no
        // version had been recorded before this call.
        String history_version = PreferenceUtil.getString("sp_unitAccount_appVersionCode", "");
        PreferenceUtil.putString("sp_unitAccount_appVersionCode", versionCode);

        // isLogin can also migrate legacy preference keys as a side effect before the cookies are
        // restored.
        if (TextUtils.isEmpty(history_version) && ACHelper.isLogin(context)) {
            // 首次记录版本号且已登录时，同步cookie
            AccountUtil.restoreCookies();
        }
    }

    /**
     * 设置自定义的界面文案
     */
    public static void setACCustomLayouts(ACCustomLayouts acCustomLayouts){
        AccountStore.INSTANCE.setCustomLayouts(acCustomLayouts);
    }

}
