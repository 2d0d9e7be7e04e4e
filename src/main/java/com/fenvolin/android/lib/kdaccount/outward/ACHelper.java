/*
 * Static entry points the host app calls for the account session. They check and migrate login
 * state, build request objects and hand them with the caller's callback to ACHttpClient.execute,
 * and read values cached in the AccountStore singleton. isLogin is the gate several request
 * methods run first: it reads the stored ACLoginInfo, and when that is incomplete it moves a
 * complete set of legacy preference keys into an ACLoginInfo and saves it. Methods taking a
 * Context store it as ACConfig.appContext when none is set, which loadLoginInfo checks before it
 * consults the store. The phone-change and account-cancel pages open through the page event
 * callback registered via ACConfig.
 */
package com.fenvolin.android.lib.kdaccount.outward;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenvolin.android.lib.kdaccount.model.ACLoginInfo;
import com.fenvolin.android.lib.kdaccount.model.AccountInfo;
import com.fenvolin.android.lib.kdaccount.net.ACHttpClient;
import com.fenvolin.android.lib.kdaccount.api.ApplyNewPhoneStatusRequest;
import com.fenvolin.android.lib.kdaccount.api.BindInfoRequest;
import com.fenvolin.android.lib.kdaccount.api.LogoutRequest;
import com.fenvolin.android.lib.kdaccount.api.OauthUnbindRequest;
import com.fenvolin.android.lib.kdaccount.api.RecentLoginDevicesRequest;
import com.fenvolin.android.lib.kdaccount.api.ShopTokenRefreshRequest;
import com.fenvolin.android.lib.kdaccount.api.StatusDevicesRequest;
import com.fenvolin.android.lib.kdaccount.api.TokenRefreshRequest;
import com.fenvolin.android.lib.kdaccount.api.UnbindCheckRequest;
import com.fenvolin.android.lib.kdaccount.api.UploadDeviceStatusRequest;
import com.fenvolin.android.lib.kdaccount.api.UserInfoRequest;
import com.fenvolin.android.lib.kdaccount.state.AccountStore;
import com.fenvolin.android.lib.kdaccount.util.AccountUtil;
import com.fenvolin.android.lib.kdaccount.util.PreferenceUtil;
import com.fenvolin.android.lib.kdaccount.util.UrlConfig;
import com.qualator.framework.annotation.Export;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App 对外的功能集 <BR>
 */
@Export
public class ACHelper {
    /**
     * Scratch reference used only by the legacy migration in isLogin; it is reassigned each time
     * that branch runs and is read nowhere else in this class.
     */
    private static ACLoginInfo mACLoginInfo;

    public static boolean isLogin(Context context){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // loadLoginInfo is called again for each check instead of being cached; each call returns
        // the store's current object, which the checks treat as possibly null.
        if (loadLoginInfo(context) != null) {
            AccountUtil.getLogger().debug("userId: " + loadLoginInfo(context).getUserId());
            AccountUtil.getLogger().debug("shopId: " + loadLoginInfo(context).getShopId());
            // Token and cookie values are masked in the log, and only the two identifiers are
            // printed.
            AccountUtil.getLogger().debug("token: ***");
            AccountUtil.getLogger().debug("cookies : ***");
        }
        // Counts as logged in under the current format only when the stored info exists and
        // userId, shopId, token and cookie are all non-empty. Refresh token and expire play no
        // part, so an expired token still counts as logged in.
        if(loadLoginInfo(context)!=null&&!TextUtils.isEmpty(loadLoginInfo(context).getUserId())&&!TextUtils.isEmpty(loadLoginInfo(context).getShopId())
                &&!TextUtils.isEmpty(loadLoginInfo(context).getToken())&&!TextUtils.isEmpty(loadLoginInfo(context).getCookie())){
            return true;
        }else{
           // Fallback for data saved under the older preference keys. All four keys for user id,
           // sid, token and H5 cookies must be non-empty; otherwise the result is false and
           // nothing is changed. Each key is removed after it is copied.
           if(!TextUtils.isEmpty(PreferenceUtil.getString("sp_key_ac_userid","")) && !TextUtils.isEmpty(PreferenceUtil.getString("sp_key_ac_sid",""))
                &&!TextUtils.isEmpty(PreferenceUtil.getString("sp_key_ac_token","")) && !TextUtils.isEmpty(PreferenceUtil.getString("sp_key_ac_h5_cookies",""))){
               AccountUtil.getLogger().debug("\u7edf\u4e00\u767b\u5f55sdk1.2.0\u4e4b\u524d\u7248\u672c\u767b\u5f55\uff0c\u767b\u5f55\u72b6\u6001\uff1a\u5df2\u767b\u5f55");

               // Migrated values are laid over any existing stored info, so fields with no legacy
               // key keep their current values.
               if(AccountStore.INSTANCE.getLoginInfo() == null) {
                   mACLoginInfo = new ACLoginInfo();
               }else {
                   mACLoginInfo = AccountStore.INSTANCE.getLoginInfo();
               }
               AccountUtil.getLogger().debug("\u5c06\u8001\u7248\u672csdk\u7684\u6570\u636e\u540c\u6b65\u81f3sdk1.2.0\u4e2d");
               // 兼容老版本sdk中的数据，同步至sdk1.2.0以及以上版本中

               String code;
               String phone;
               String bid;
               String uss;
               String refreshToken;
               String registed;
               String wechatRegisted;
               String wxNickName;
               String wxBindCheckInfo;
               long expire;

               //对老版本中login phone zone code数据进行同步
               code = PreferenceUtil.getString("sp_key_ac_login_phone_zone_code","");
               // code and phone are read before the others because the registration, wx bind and
               // nickname keys below end with code + "_" + phone. Each optional value is copied
               // only when non-empty and its key is then removed; an empty value leaves both the
               // field and the key as they are.
               if(!TextUtils.isEmpty(code)){
                   mACLoginInfo.setCode(code);
                   PreferenceUtil.remove("sp_key_ac_login_phone_zone_code");
                   AccountUtil.getLogger().debug("code: " + code);
               }
               //对老版本中login phone number数据进行同步
               phone = PreferenceUtil.getString("sp_key_ac_login_phone_number","");
               if(!TextUtils.isEmpty(phone)){
                   mACLoginInfo.setPhone(phone);
                   PreferenceUtil.remove("sp_key_ac_login_phone_number");
                   AccountUtil.getLogger().debug("phone: " + phone);
               }
               //对老版本中bid数据信息进行同步
               bid = PreferenceUtil.getString("sp_key_ac_bid","");
               if(!TextUtils.isEmpty(bid)){
                   mACLoginInfo.setBid(bid);
                   PreferenceUtil.remove("sp_key_ac_bid");
                   AccountUtil.getLogger().debug("bid: " + bid);
               }
               //对老版本中uss数据信息进行同步
               uss = PreferenceUtil.getString("sp_key_ac_uss","");
               if(!TextUtils.isEmpty(uss)){
                   mACLoginInfo.setUss(uss);
                   PreferenceUtil.remove("sp_key_ac_uss");
                   AccountUtil.getLogger().debug("uss: ***");
               }
               //对老版本中refresh token的数据进行同步
               refreshToken = PreferenceUtil.getString("sp_key_ac_refresh_token", "");
               if(!TextUtils.isEmpty(refreshToken)){
                   mACLoginInfo.setRefreshToken(refreshToken);
                   PreferenceUtil.remove("sp_key_ac_refresh_token");
                   AccountUtil.getLogger().debug("refreshToken: ***");
               }
               //对老版本中该手机号是否已注册进行同步
               registed = PreferenceUtil.getString("sp_key_ac_phone_number_status" + code + "_" + phone,"");
               // Example: code "86" and phone "123" make the key
               // "sp_key_ac_phone_number_status86_123".
               if(!TextUtils.isEmpty(registed)){
                   mACLoginInfo.setRegisted(registed);
                   PreferenceUtil.remove("sp_key_ac_phone_number_status" + code + "_" + phone);
                   AccountUtil.getLogger().debug("registed: "+registed);
               }
               //对老版本中token过期时间进行同步
               expire = PreferenceUtil.getLong("sp_key_ac_token_exprie",(long)0);
               // The code treats the old value as an absolute deadline. Subtracting now gives the
               // lifetime setExpire expects, and setExpire adds now back. Example: stored
               // 1,000,500 read at second 1,000,000 passes 500 and stores 1,000,500 again, give or
               // take a second between the two clock reads. Zero is the default for a missing key
               // and is skipped.
               if(expire != 0){
                   mACLoginInfo.setExpire(expire - System.currentTimeMillis()/1000);
                   PreferenceUtil.remove("sp_key_ac_token_exprie");
                   AccountUtil.getLogger().debug((Object) ("expire: " + expire));
               }
               //对老版本中是否已绑定wx进行同步
               wxBindCheckInfo = PreferenceUtil.getString("sp_key_ac_wx_bind_info" + code + "_" + phone,"");
               if(!TextUtils.isEmpty(wxBindCheckInfo)){
                   mACLoginInfo.setWxBindCheckInfo(wxBindCheckInfo);
                   PreferenceUtil.remove("sp_key_ac_wx_bind_info" + code + "_" + phone);
                   AccountUtil.getLogger().debug("wxBindCheckInfo: " + wxBindCheckInfo);
               }
               //对老版本中wx bind status进行同步
               wechatRegisted = PreferenceUtil.getString("sp_key_ac_wx_bind_status" + code + "_" + phone,"");
               if(!TextUtils.isEmpty(wechatRegisted)){
                   mACLoginInfo.setWechatRegisted(wechatRegisted);
                   PreferenceUtil.remove("sp_key_ac_wx_bind_status" + code + "_" + phone);
                   AccountUtil.getLogger().debug("wechatRegisted: " + wechatRegisted);
               }
               //对老版本中账号绑定wx昵称进行同步
               wxNickName = PreferenceUtil.getString("sp_key_ac_wx_nick_name" + code + "_" + phone,"");
               if(!TextUtils.isEmpty(wxNickName)){
                   mACLoginInfo.setWxNickName(wxNickName);
                   PreferenceUtil.remove("sp_key_ac_wx_nick_name" + code + "_" + phone);
                   AccountUtil.getLogger().debug("wxNickName: " + wxNickName);
               }
               //对老版本中账号信息进行同步
               String accountInfoString = PreferenceUtil.getString("sp_key_ac_account_info","");
               // The legacy JSON is parsed into AccountInfo through a TypeToken. Malformed JSON
               // makes Gson throw out of isLogin before anything is saved, and keys removed
               // earlier in this branch stay removed.
               if(!TextUtils.isEmpty(accountInfoString)){
                   Gson gson = new Gson();
                   Type accountInfoType = new TypeToken<AccountInfo>(){}.getType();
                   AccountInfo accountInfo = gson.fromJson(accountInfoString,accountInfoType);
                   mACLoginInfo.setAcAccountInfo(accountInfo);
                   PreferenceUtil.remove("sp_key_ac_account_info");
                   AccountUtil.getLogger().debug("accountInfo: " + gson.toJson(accountInfo,accountInfoType));
               }

               // 将登录必要数据进行同步
               mACLoginInfo.setUserId(PreferenceUtil.getString("sp_key_ac_userid",""));
               // The four required values are copied without a check, since the branch guard
               // already proved them non-empty. Each key is read again for its debug line and then
               // removed.
               AccountUtil.getLogger().debug("uid: " + PreferenceUtil.getString("sp_key_ac_userid",""));
               PreferenceUtil.remove("sp_key_ac_userid");

               mACLoginInfo.setShopId(PreferenceUtil.getString("sp_key_ac_sid",""));
               AccountUtil.getLogger().debug("sid: " + PreferenceUtil.getString("sp_key_ac_sid",""));
               PreferenceUtil.remove("sp_key_ac_sid");

               mACLoginInfo.setToken(PreferenceUtil.getString("sp_key_ac_token",""));
               AccountUtil.getLogger().debug("token: ***");
               PreferenceUtil.remove("sp_key_ac_token");

               mACLoginInfo.setCookie(PreferenceUtil.getString("sp_key_ac_h5_cookies",""));
               AccountUtil.getLogger().debug("cookies: ***");
               PreferenceUtil.remove("sp_key_ac_h5_cookies");

               // The merged object replaces the stored login info before true is returned.
               AccountStore.INSTANCE.setLoginInfo(mACLoginInfo);
               return true;

           }else{
               return false;
           }

        }
    }

    /**
     * 退出登录接口
     */
    public static void startLogout(Context context,ACRequestInterface requestInterFace){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // When not logged in, the callback gets success directly, so an already-ended session
        // reports as a completed logout; a null callback is skipped.
        if(isLogin(context)){
            LogoutRequest request = new LogoutRequest();
            ACHttpClient.execute(request, requestInterFace);
        }else {
            //已经退出登录，走成功回调
            if(requestInterFace != null){
                requestInterFace.onRequestSuccess();
            }
        }

    }

    /**
     *  获取Token接口
     */
    public static void startObtainToken(String uid,String uss,ACRequestInterface requestInterFace){

        // Either value empty returns at once with no callback, so the caller hears nothing. No
        // login check is made, because uid and uss come from the caller.
        if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(uss)){
            return;
        }
        TokenRefreshRequest request = new TokenRefreshRequest();
        request.setUid(uid);
        request.setUss(uss);
        ACHttpClient.execute(request, requestInterFace);
    }

    /**
     *  刷新Token接口
     */
    public static void startRefreshToken(Context context,ACRequestInterface requestInterFace){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // When not logged in, no request is sent and a non-null callback receives failure with a
        // fixed code.
        if(isLogin(context)){
            ShopTokenRefreshRequest request = new ShopTokenRefreshRequest();
            ACHttpClient.execute(request, requestInterFace);
        }else {
            //拉取账号是否登录不通过
            if(null != requestInterFace) {
                requestInterFace.onRequestFail("-12345","\u767b\u5f55\u68c0\u67e5\u5931\u8d25");
            }
        }
    }


    /**
     *  拉取账号基本信息接口
     */
    public static void startLoadAccountInfo(Context context,ACRequestInterface requestInterFace){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // Same gate as startRefreshToken but with a different fixed failure code, so the two
        // failures can be told apart.
        if (isLogin(context)) {
            UserInfoRequest request = new UserInfoRequest();
            ACHttpClient.execute(request, requestInterFace);
        }else {
            //拉取账号是否登录不通过
            if (null != requestInterFace) {
                requestInterFace.onRequestFail("-1000001","\u672a\u767b\u5f55");
            }
        }
    }

    /**
     * 检查账号绑定的微信的状态
     * @param requestInterFace
     */
    public static void startCheckWxBindInfo(ACRequestInterface requestInterFace) {
        // Unlike the methods above, this and startUnbindWx send their request without any login
        // check.
        UnbindCheckRequest request = new UnbindCheckRequest();
        ACHttpClient.execute(request, requestInterFace);
    }

    /**
     * 解除账号与微信的绑定
     * @param requestInterFace
     */
    public static void startUnbindWx(ACRequestInterface requestInterFace) {
        OauthUnbindRequest request = new OauthUnbindRequest();
        ACHttpClient.execute(request, requestInterFace);
    }

    /**
     * @Title: loadLoginInfo
     * @Description: 从缓存读取登录信息
     */
    public static ACLoginInfo loadLoginInfo(Context context){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // With no Context available at all, a fresh ACLoginInfo whose string fields are null is
        // returned instead of reading the store.
        if(ACConfig.appContext == null){
            return new ACLoginInfo();
        }
        // Otherwise the store's object is returned as is; isLogin and setCookies check it for
        // null.
        return AccountStore.INSTANCE.getLoginInfo();
    }

    /**
     * 清除用户登录信息
     */
    public static void clearLoginInfo(){
        AccountStore.INSTANCE.clear();
    }

    /**
     * @Title: loadLogoutCookie
     * @Description: 从缓存读取退出登录接口返回的cookie
     */
    public static String loadLogoutCookie(){
        return AccountStore.INSTANCE.getLogoutH5Cookies();
    }

    /**
     * @Title: setCookies
     * @Description: 将Cookie设置到H5中
     */
    public static boolean setCookies(Context context) {
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // Cookies are restored only when a stored cookie exists; the return value tells whether
        // restoreCookies was invoked.
        if(loadLoginInfo(context)!=null&&!TextUtils.isEmpty(loadLoginInfo(context).getCookie())){
            AccountUtil.restoreCookies();
            return true;
        }
        return false;
    }

    /**
     * 在bft跳转时使用此方法写入cookie
     */
    public static void setBftCookies(Context context,String cookie){
        if(ACConfig.appContext == null){
            ACConfig.appContext = context;
        }
        // The cookie goes straight to AccountUtil.saveCookies with no login check; the Context
        // only seeds appContext.
        AccountUtil.saveCookies(cookie);

    }

    /**
     *  清除cookie
     */
    public static void clearCookies() {
        AccountUtil.clearCookies();
    }

    /**
     * 修改手机号， 检查改手机号是否已注册
     * requestInterFace
     */
    public static void startGetModifyPhoneNumStatus(ACRequestInterface requestInterFace){
        ApplyNewPhoneStatusRequest request = new ApplyNewPhoneStatusRequest();
        ACHttpClient.execute(request, requestInterFace);
    }

    /**
     *  从缓存读取修改手机号状态
     */
    public static String loadModifyPhontNumStatus(){
       return AccountStore.INSTANCE.getModifyPhoneNumStatus();
    }

    /**
     * @Title: startModifyPhoneNum
     * @Description: 拉起切换手机号认证界面
     */
    public static void startModifyPhoneNum() {
        ACPageEventInterface eventInterface = AccountStore.INSTANCE.getPageEventInterface();
        if(eventInterface != null){
            // Opens the current request address plus UrlConfig.modifyLoginPath; with no page event
            // callback registered, nothing happens.
            eventInterface.onOpenUrl("",UrlConfig.getRequestAddress() + UrlConfig.modifyLoginPath,null);
        }
    }

    /**
     * @Description: 从缓存读取手持设备（本机）信息
     */
    public static String loadDeviceInfo(){
        return AccountStore.INSTANCE.getDeviceInfo();
    }

    /**
     *  上报手持设备（本机）状态
     */
    public static void startUploadDeviceStatus(String actionType,String causeType){
        UploadDeviceStatusRequest request = new UploadDeviceStatusRequest();
        request.setActionType(actionType);
        request.setCauseType(causeType);
        // Sent with a null callback, so the outcome is reported to no caller.
        ACHttpClient.execute(request, null);
    }

    /**
     * @Title: startRequestOnlineDevices
     * @Description: 请求在线设备信息
     */
    public static void startRequestOnlineDevices(String pageSize, String statusFlag, String anchorID, ACRequestInterface requestInterface){
        StatusDevicesRequest request = new StatusDevicesRequest();
        request.setPageSize(pageSize);
        request.setStatus(statusFlag);
        // anchorID is passed as the request's max time.
        request.setMaxTime(anchorID);
        ACHttpClient.execute(request, requestInterface);
    }

    /**
     * @Title: startRequestLatesDevicesRecoder
     * @Description: 请求设备变更信息
     */
    public static void startRequestLatesDevicesRecoder(String pageSize, String beforeAnchorID, String anchorID, ACRequestInterface requestInterface){
        RecentLoginDevicesRequest request = new RecentLoginDevicesRequest();
        request.setPageSize(pageSize);
        request.setMaxTime(anchorID);
        // Note the mapping: anchorID goes to setMaxTime and beforeAnchorID goes to setAction.
        request.setAction(beforeAnchorID);
        ACHttpClient.execute(request, requestInterface);
    }

    /**
     * @Title: loadOnlineDevicesInfo
     * @Description: 从缓存读取在线设备信息
     */
    public static String loadOnlineDevicesInfo(){
        return AccountStore.INSTANCE.getOnlineDevicesInfo();
    }

    /**
     * @Title: loadLatesDevicesInfo
     * @Description: 从缓存读取设备变更信息
     */
    public static String loadLatesDevicesInfo(){
        return AccountStore.INSTANCE.getLatestDevicesInfo();

    }

    /**
     * 拉取各平台绑定微信的状态
     *
     * @param requestInterFace
     */
    public static void startLoadWxBindStatus(ACRequestInterface requestInterFace) {
        BindInfoRequest request = new BindInfoRequest();
        ACHttpClient.execute(request, requestInterFace);
    }


    /**
     * 保存登录信息
     * @param loginInfo 账号实体
     */
    public static void saveLoginInfo(ACLoginInfo loginInfo){
        // Replaces the stored login info with the given object without validating it, so an object
        // missing any of the four required fields makes the first isLogin check fail.
        AccountStore.INSTANCE.setLoginInfo(loginInfo);
    }

    /**
     * 跳转注销账号界面
     */
    public static void cancelAccount(){
        // Nothing happens without a registered page event callback.
        if(AccountStore.INSTANCE.getPageEventInterface() != null){
            String url = "";
            // The cached cancel-account value is JSON whose diyPage entry gives the page. A parse
            // failure is printed and ignored, and an empty or missing entry falls back to
            // UrlConfig.getDiyPageUrl().
            if(!TextUtils.isEmpty(AccountStore.INSTANCE.getCancelAccountWeb())){
                try {
                    url = new JSONObject(AccountStore.INSTANCE.getCancelAccountWeb()).optString("diyPage");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(TextUtils.isEmpty(url)){
                url = UrlConfig.getDiyPageUrl();
            }
            AccountStore.INSTANCE.getPageEventInterface().onOpenUrl("",url,null);
        }
    }
}
