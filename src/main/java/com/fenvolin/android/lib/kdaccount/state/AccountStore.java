/*
 * Holds the account module's process-wide state in a single enum instance, backed by
 * PreferenceUtil's KDAccount store. Login info is cached in a volatile field and loaded lazily
 * under a lock from a JSON string. If no JSON string is stored, it falls back to a Base64
 * serialized object, which it migrates to JSON on that read. Session strings and verify-code info
 * live only in preferences. Device info and phone-number status keep an in-memory copy that wins
 * over the stored one.
 */
package com.fenvolin.android.lib.kdaccount.state;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.fenvolin.android.lib.kdaccount.model.ACCustomLayouts;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.outward.ACPageEventInterface;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.fenvolin.lib.log.Logger2;
import com.fenvolin.lib.log.LoggerFactory;

public enum AccountStore {
    INSTANCE;

    /**
     * Volatile so that the unlocked first null check in getLoginInfo sees a value written by
     * another thread.
     */
    private volatile ACLoginInfo mACLoginInfo;
    private ACPageEventInterface mACPageEventInterface; //页面的帮助接口;
    private final Logger2 LOGGER = LoggerFactory.getLoggerForName("KdAccount");
    private String mModifyPhoneNumStatus;
    private ACCustomLayouts mACCustomLayouts;


    public ACPageEventInterface getPageEventInterface() {
        return mACPageEventInterface;
    }

    public void setPageEventInterface(
            ACPageEventInterface iACPageEventInterface) {
        mACPageEventInterface = iACPageEventInterface;
    }

    /**
     * Updates the cache and, when non-null, persists it as JSON. Passing null only empties the
     * cache: the stored JSON stays, so the next getLoginInfo reloads it.
     */
    public void setLoginInfo(ACLoginInfo loginInfo) {
        this.mACLoginInfo = loginInfo;
        if (loginInfo != null) {
            PreferenceUtil.putString("sp_key_ac_login_infoStr", new Gson().toJson(this.mACLoginInfo));
        }
        //当设置的用户信息中有Cookie时,恢复Cookie
        if (this.mACLoginInfo != null && !TextUtils.isEmpty(this.mACLoginInfo.getCookie())) {
            AccountUtil.restoreCookies();
        }
    }

    /**
     * Double-checked lazy load: the outer check skips the lock once a value is cached, and the
     * inner check stops a waiting thread from loading again after the first one finished. When
     * nothing is found, an empty ACLoginInfo is stored, so this path yields an object rather than
     * null.
     */
    public ACLoginInfo getLoginInfo() {
        if (null == mACLoginInfo) {
            synchronized (this) {
                if (null == mACLoginInfo) {
                    LOGGER.info(this + ": loadLoginInfo get loginInfo from sp;执行进程Id：" + android.os.Process.myPid() + "；执行进程名称：" + AccountUtil.getProcessName(android.os.Process.myPid()));
                    String loginInfoStr = PreferenceUtil.getString("sp_key_ac_login_infoStr", "");
                    if (!TextUtils.isEmpty(loginInfoStr)) {
                        //7.9.8及以上,直接从loginInfoStr中取
                        mACLoginInfo = new Gson().fromJson(loginInfoStr, ACLoginInfo.class);
                        LOGGER.info(">=7.9.8登录信息获取");
                    } else {
                        //7.9.8以下兼容
                        com.fenvolin.android.lib.kdaccount.outward.ACLoginInfo iLoginInfo = PreferenceUtil.getObject("sp_key_ac_logininfo", com.fenvolin.android.lib.kdaccount.outward.ACLoginInfo.class);
                        // The serialized object belongs to the outward ACLoginInfo class, and a
                        // Gson round trip copies its fields into the state ACLoginInfo by matching
                        // names. A null from getObject becomes the JSON "null", which Gson reads
                        // back as null.
                        Gson gson = new Gson();
                        mACLoginInfo = gson.fromJson(gson.toJson(iLoginInfo), ACLoginInfo.class);
                        LOGGER.debug("<7.9.8登录信息获取");
                        if (mACLoginInfo != null) {
                            // setLoginInfo writes the JSON key, so removing the serialized key
                            // afterwards leaves a single copy, and later loads take the JSON
                            // branch.
                            setLoginInfo(mACLoginInfo);
                            PreferenceUtil.remove("sp_key_ac_logininfo");
                        }
                    }
                    if (null == mACLoginInfo) {
                        mACLoginInfo = new ACLoginInfo();
                        LOGGER.debug("登录信息为空");
                    }
                }
            }
        }
        return mACLoginInfo;
    }

    /**
     * Removes both login-info keys plus the verify, bind, logout-cookie, verify-code and
     * phone-status keys. Device info, configure info, the cancel-account URL, both devices-info
     * fields and custom layouts are left as they are.
     */
    public void clear() {
        PreferenceUtil.remove("sp_key_ac_logininfo");
        PreferenceUtil.remove("sp_key_ac_login_infoStr");
        clearVerifySession();
        clearBindSession();
        clearLogoutH5Cookies();
        clearVerifyCodeInfo();
        clearModifyPhoneNumStatus();
        // Nulling the cache makes the next getLoginInfo reload; it finds no stored keys and yields
        // an empty ACLoginInfo.
        mACLoginInfo = null;
        mACPageEventInterface = null;
        mModifyPhoneNumStatus = null;
    }

    /**
     * The session getters return an empty string when the key is absent or stored empty, because
     * PreferenceUtil.getString treats empty as absent.
     */
    public String getVerifySession() {
        return PreferenceUtil.getString("sp_key_ac_verify_session", "");
    }

    public void setVerifySession(String verifySession) {
        PreferenceUtil.putString("sp_key_ac_verify_session", verifySession);
    }

    public void clearVerifySession() {
        PreferenceUtil.remove("sp_key_ac_verify_session");
    }

    public String getBindSession() {
        return PreferenceUtil.getString("sp_key_ac_bind_session", "");
    }

    public void setBindSession(String bindSession) {
        PreferenceUtil.putString("sp_key_ac_bind_session", bindSession);
    }

    public void clearBindSession() {
        PreferenceUtil.remove("sp_key_ac_bind_session");
    }

    public String getLogoutH5Cookies() {
        return PreferenceUtil.getString("sp_key_ac_logout_h5_cookies", "");
    }

    public void setLogoutH5Cookies(String logoutH5Cookies) {
        PreferenceUtil.putString("sp_key_ac_logout_h5_cookies", logoutH5Cookies);
    }

    public void clearLogoutH5Cookies() {
        PreferenceUtil.remove("sp_key_ac_logout_h5_cookies");
    }

    /**
     * 验证码信息的JSON字符串，包含session_id和picture等字段
     */
    public String getVerifyCodeInfo() {
        return PreferenceUtil.getString("sp_key_ac_verify_code_info", "");
    }

    public void setVerifyCodeInfo(String verifyCodeInfo) {
        PreferenceUtil.putString("sp_key_ac_verify_code_info", verifyCodeInfo);
    }

    public void clearVerifyCodeInfo() {
        PreferenceUtil.remove("sp_key_ac_verify_code_info");
    }

    /**
     * An empty status updates only memory and leaves the stored value in place.
     * getModifyPhoneNumStatus falls back to storage when memory is empty, so it still returns the
     * old stored status.
     */
    public void setModifyPhoneNumStatus(String modifyPhoneNumStatus) {
        mModifyPhoneNumStatus = modifyPhoneNumStatus;
        if (!TextUtils.isEmpty(mModifyPhoneNumStatus)) {
            PreferenceUtil.putString("sp_key_ac_modify_phoneNum_status", mModifyPhoneNumStatus);
        }
    }

    public String getModifyPhoneNumStatus() {
        return !TextUtils.isEmpty(mModifyPhoneNumStatus) ? mModifyPhoneNumStatus : PreferenceUtil.getString("sp_key_ac_modify_phoneNum_status", "");
    }

    /**
     * Removes only the stored copy; a non-empty in-memory status still wins until clear() nulls
     * it.
     */
    public void clearModifyPhoneNumStatus() {
        PreferenceUtil.remove("sp_key_ac_modify_phoneNum_status");
    }

    private String mDeviceInfo;
    /**
     * Empty input is ignored, keeping both the cached and the stored value. The getter reads
     * memory first and then storage, so the value survives a process restart.
     */
    public void setDeviceInfo(String deviceInfo) {
        if (!TextUtils.isEmpty(deviceInfo)) {
            this.mDeviceInfo = deviceInfo;
            PreferenceUtil.putString("sp_key_ac_device_info", this.mDeviceInfo);
        }
    }

    public String getDeviceInfo() {
        return !TextUtils.isEmpty(mDeviceInfo) ? mDeviceInfo : PreferenceUtil.getString("sp_key_ac_device_info", "");
    }

    /**
     * Empty values are ignored here and in setCancelAccountWeb, so these keys can't be emptied
     * through their setters.
     */
    public void setConfigureInfo(String configureInfo){
        if(!TextUtils.isEmpty(configureInfo)){
            PreferenceUtil.putString("sp_key_ac_configure_info",configureInfo);
        }
    }

    public String getConfigureInfo() {
        return PreferenceUtil.getString("sp_key_ac_configure_info","");
    }

    public void setCancelAccountWeb(String cancelAccountWeb){
        if (!TextUtils.isEmpty(cancelAccountWeb)){
            PreferenceUtil.putString("sp_key_ac_cancel_account_web",cancelAccountWeb);
        }
    }

    public String getCancelAccountWeb(){
        return PreferenceUtil.getString("sp_key_ac_cancel_account_web","");
    }


    /**
     * Kept only in memory, so it is null after a restart until set again.
     */
    private String onlineDevicesInfo;

    public void setOnlineDevicesInfo(String onlineDevicesInfo) {
        this.onlineDevicesInfo = onlineDevicesInfo;
    }

    public String getOnlineDevicesInfo() {
        return onlineDevicesInfo;
    }

    private String latestDevicesInfo;

    public void setLatestDevicesInfo(String latestDevicesInfo) {
        this.latestDevicesInfo = latestDevicesInfo;
    }

    public String getLatestDevicesInfo() {
        return latestDevicesInfo;
    }

    /**
     * Memory only: not persisted, and not reset by clear().
     */
    public void setCustomLayouts(ACCustomLayouts customLayouts) {
        mACCustomLayouts = customLayouts;
    }

    public ACCustomLayouts getCustomLayouts() {
        return mACCustomLayouts;
    }
}
