/*
 * Serializable container for extended account data, split into client, shop, user and profile
 * groups with public fields. Gson fills these by reflection, so names such as bind_wechat must
 * match the JSON keys exactly as written. Only shopInfo is exposed through a getter.
 */
package com.fenvolin.android.lib.kdaccount.model;

import java.io.Serializable;

/**
 * 账号扩展信息
 */
public class AccountInfo implements Serializable {

    public static class ClientInfo implements Serializable {
        public String device;
    }

    public static class ShopInfo implements Serializable {
        public String bind_wechat;
        public String user_wechat_name;
    }

    public static class UserInfo implements Serializable {
        public String code;
        public String phone;
    }

    public static class UserProfile implements Serializable {
        public String qqNickName;
        public String wxNickName;
        public String nickName;
        public String headImgUrl;
        public String qqHeadImgUrl;
        public String wxHeadImgUrl;
        public String birthday;
        public String gender;
        public String introduction;
        public String shopName;
        public String shopLogo;
        public String userID;
        public String shopID;
    }

    private ClientInfo clientInfo;
    private ShopInfo shopInfo;
    private UserInfo user;
    private UserProfile info;


    /**
     * Returns null when the parsed JSON had no shopInfo entry.
     */
    public ShopInfo getShopInfo() {
        return shopInfo;
    }
}
