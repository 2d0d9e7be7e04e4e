/*
 * Serializable holder for one signed-in session: identifiers, token, cookie, refresh token,
 * registration flags and an attached AccountInfo. It is filled either by Gson from a response body
 * or by setters during legacy preference migration. Every accessor is a plain field read or write
 * except the expire pair, which converts between seconds remaining and an absolute epoch-second
 * deadline, so a saved instance stays accurate as time passes.
 */
package com.fenvolin.android.lib.kdaccount.model;

import com.qualator.framework.annotation.Export;

import java.io.Serializable;

@Export
public class ACLoginInfo implements Serializable{

    private String code;
    private String phone;
    private String bid;
    private String cookie;
    /**
     * Absolute deadline in epoch seconds, not a lifetime. Gson writes fields directly and would
     * store a raw value here without conversion, so ACConfig.setTestinACCount applies setExpire
     * after parsing.
     */
    private long expire;
    private String refreshToken;
    private String shopId;
    private String sid;
    private String token;
    private String userId;
    private String uss;
    private String password;
    private String qqRegisted;
    private String registed;
    private String touTiaoRegisted;
    private String wechatRegisted;
    private String wxNickName;
    private String wxBindCheckInfo;
    /**
     * Extended profile data; it is null unless Gson fills it or a caller sets it, as the legacy
     * migration in ACHelper.isLogin does.
     */
    private AccountInfo acAccountInfo;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Deprecated for readers, but setBid still accepts values, and the legacy migration writes one
     * through it.
     */
    @Deprecated
    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns the seconds left before the stored deadline, using whole seconds from the current
     * millis, and goes negative once the deadline has passed. Example: a stored 1,007,200 read at
     * second 1,003,600 gives 3600.
     */
    public long getExpire() {
        return expire - System.currentTimeMillis()/1000;
    }

    /**
     * Takes a lifetime in seconds and stores now plus that lifetime. Example: 7200 passed at
     * second 1,000,000 stores 1,007,200. An absolute timestamp passed here would be added to now a
     * second time.
     */
    public void setExpire(long expire) {
        this.expire = System.currentTimeMillis()/1000 + expire;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    @Deprecated
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUss() {
        return uss;
    }

    public void setUss(String uss) {
        this.uss = uss;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQqRegisted() {
        return qqRegisted;
    }

    public void setQqRegisted(String qqRegisted) {
        this.qqRegisted = qqRegisted;
    }

    public String getRegisted() {
        return registed;
    }

    public void setRegisted(String registed) {
        this.registed = registed;
    }

    public String getTouTiaoRegisted() {
        return touTiaoRegisted;
    }

    public void setTouTiaoRegisted(String touTiaoRegisted) {
        this.touTiaoRegisted = touTiaoRegisted;
    }

    public String getWechatRegisted() {
        return wechatRegisted;
    }

    public void setWechatRegisted(String wechatRegisted) {
        this.wechatRegisted = wechatRegisted;
    }

    public String getWxNickName() {
        return wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public String getWxBindCheckInfo() {
        return wxBindCheckInfo;
    }

    public void setWxBindCheckInfo(String wxBindCheckInfo) {
        this.wxBindCheckInfo = wxBindCheckInfo;
    }

    public AccountInfo getAcAccountInfo() {
        return acAccountInfo;
    }

    public void setAcAccountInfo(AccountInfo acAccountInfo) {
        this.acAccountInfo = acAccountInfo;
    }
}
